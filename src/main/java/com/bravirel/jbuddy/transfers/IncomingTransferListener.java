/*
 * Listens for incoming requests on peers and hands only IncomingFileSession sources, with the
 * event message, to Host.handleIncomingTransfer; other peers are ignored.
 */
package com.bravirel.jbuddy.transfers;

import com.bravirel.jbuddy.link.Peer;
import com.bravirel.jbuddy.transfers.link.event.PeerAdapter;
import com.bravirel.jbuddy.transfers.link.event.PeerEvent;
import com.bravirel.jbuddy.transfers.link.file.IncomingFileSession;

class IncomingTransferListener extends PeerAdapter {
	private final Host host;

	IncomingTransferListener(Host host) {
		this.host = host;
	}

	public void requestReceived(PeerEvent e) {
		Peer link = (Peer) e.getSource();
		if (link instanceof IncomingFileSession)
			Host.handleIncomingTransfer(this.host, (IncomingFileSession)link, e.getMessage());
	}
}
