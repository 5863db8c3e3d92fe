/*
 * Adapts a FileSession to FileTransferBase. The constructor hands the descriptor's file name,
 * total size and file count, plus the session's server role, to the superclass. It then registers
 * a peer listener and a transfer listener that route session events back into this object's fire
 * methods through the static notify helpers. Status queries, the port range, cancel and disconnect
 * are delegated to the file session.
 */
package com.bravirel.jbuddy.transfers;

import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.transfers.link.file.FileDescriptor;
import com.bravirel.jbuddy.transfers.link.file.FileSession;

import java.io.File;
import java.io.IOException;

public abstract class BaseFileTransfer extends FileTransferBase {
	protected Host session;
	private FileSession fileSession;

	protected BaseFileTransfer(Host session, FileSession fileSession, FileDescriptor descriptor) {
		super(session, descriptor.getFileName(), descriptor.getTotalSize(), descriptor.getFileCount(), fileSession.isServer());
		this.session = session;
		this.fileSession = fileSession;

		// Registered only after both fields are set, so session events reach a fully built
		// transfer.
		fileSession.addPeerListener(new ConnectionStateListener(this));
		fileSession.addTransferListener(new TransferStateListener(this));
	}

	public boolean isConnected() {
		return fileSession.isConnected();
	}

	public File getCurrentFile() {
		return fileSession.getCurrentFile();
	}

	public long getCurrentFileProgress() {
		return fileSession.getCurrentFileProgress();
	}

	public long getCurrentFileSize() {
		return fileSession.getCurrentFileSize();
	}

	public void setPortRange(int minPort, int maxPort) {
		fileSession.setPortRange(minPort, maxPort);
	}

	public void cancel(String reason) throws IOException {
		fileSession.cancel(reason);
	}

	public void disconnect() {
		fileSession.disconnect();
		super.disconnect();
	}

	/**
	 * Shared by every transfer and read by TransferMessage. At its initial value of zero, messages
	 * omit null fields when written and treat a missing payload as empty.
	 */
	public static int flag = 0;

	// Give the listeners of this package access to the protected callbacks of FileTransferBase.
	static void notifyTransferStarted(BaseFileTransfer transfer) {
		transfer.fireTransferStarted();
	}

	static void notifyTransferFinished(BaseFileTransfer transfer) {
		transfer.fireTransferFinished();
	}

	static void notifyConnected(BaseFileTransfer transfer) {
		transfer.fireConnected();
	}

	static void notifyDisconnected(BaseFileTransfer transfer, String reason) {
		transfer.fireDisconnected(reason);
	}

	static void notifyAccepted(BaseFileTransfer transfer) {
		transfer.fireAccepted();
	}

	static void notifyConnectFailed(BaseFileTransfer transfer, Exception e) {
		transfer.fireConnectFailed(e);
	}

	static void notifyError(BaseFileTransfer transfer, Exception e) {
		transfer.fireError(e);
	}

	static void notifyDeclined(BaseFileTransfer transfer, String reason) {
		transfer.fireDeclined(reason);
	}

	static void notifyCanceled(BaseFileTransfer transfer, String reason) {
		transfer.fireCanceled(reason);
	}
}
