/*
 * Forwards a file session's transfer start and finish callbacks to its owning BaseFileTransfer
 * through the package notify helpers.
 */
package com.bravirel.jbuddy.transfers;

import com.bravirel.jbuddy.transfers.link.file.event.TransferAdapter;
import com.bravirel.jbuddy.transfers.link.file.event.TransferEvent;

class TransferStateListener extends TransferAdapter {
	private final BaseFileTransfer owner;

	TransferStateListener(BaseFileTransfer owner) {
		this.owner = owner;
	}

	public void transferStarted(TransferEvent e) {
		BaseFileTransfer.notifyTransferStarted(owner);
	}

	public void transferFinished(TransferEvent e) {
		BaseFileTransfer.notifyTransferFinished(owner);
	}
}
