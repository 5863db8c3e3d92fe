/*
 * Starts a file send. create builds an OutgoingFileSession over the host's connection for the
 * recipient and file and wraps it with that session's descriptor. invite passes the current
 * description to the session's invite; the recipient is the peer name and the sender is the local
 * client.
 */
package com.bravirel.jbuddy.transfers;

import com.bravirel.jbuddy.transfers.link.file.FileDescriptor;
import com.bravirel.jbuddy.transfers.link.file.OutgoingFileSession;

import java.io.File;
import java.io.IOException;

public class OutgoingFileTransfer extends BaseFileTransfer {
	private OutgoingFileSession transfer;

	public static OutgoingFileTransfer create(Host session, String recipient, File file) throws IOException {
		OutgoingFileSession transfer = new OutgoingFileSession(session.getConnection(), recipient, file);
		return new OutgoingFileTransfer(session, transfer, transfer.getDescriptor());
	}

	private OutgoingFileTransfer(Host session, OutgoingFileSession transfer, FileDescriptor descriptor) {
		super(session, transfer, descriptor);

		this.transfer = transfer;
	}

	public String getRecipient() {
		return transfer.getPeerName();
	}

	public String getSender() {
		return getClient().getName();
	}

	public void invite() throws IOException {
		transfer.invite(getDescription());
	}
}
