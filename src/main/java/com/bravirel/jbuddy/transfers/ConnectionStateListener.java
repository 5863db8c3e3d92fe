/*
 * Forwards a file session's peer callbacks to the matching BaseFileTransfer notify helper for its
 * owner. Connected and accepted carry no data. Disconnected, declined and canceled pass the event
 * message as the reason, while connect failure and error pass the event's exception.
 */
package com.bravirel.jbuddy.transfers;

import com.bravirel.jbuddy.transfers.link.event.PeerAdapter;
import com.bravirel.jbuddy.transfers.link.event.PeerEvent;

class ConnectionStateListener extends PeerAdapter {
	private final BaseFileTransfer owner;

	ConnectionStateListener(BaseFileTransfer owner) {
		this.owner = owner;
	}

	public void connected(PeerEvent e) {
		BaseFileTransfer.notifyConnected(owner);
	}

	public void disconnected(PeerEvent e) {
		BaseFileTransfer.notifyDisconnected(owner, e.getMessage());
	}

	public void accepted(PeerEvent e) {
		BaseFileTransfer.notifyAccepted(owner);
	}

	public void connectFailed(PeerEvent e) {
		BaseFileTransfer.notifyConnectFailed(owner, e.getException());
	}

	public void errorOccurred(PeerEvent e) {
		BaseFileTransfer.notifyError(owner, e.getException());
	}

	public void declined(PeerEvent e) {
		BaseFileTransfer.notifyDeclined(owner, e.getMessage());
	}

	public void canceled(PeerEvent e) {
		BaseFileTransfer.notifyCanceled(owner, e.getMessage());
	}
}
