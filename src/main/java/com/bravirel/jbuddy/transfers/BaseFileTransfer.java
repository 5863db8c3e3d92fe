package com.bravirel.jbuddy.transfers;

import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.transfers.link.file.FileDescriptor;
import com.bravirel.jbuddy.transfers.link.file.FileSession;

import java.io.File;
import java.io.IOException;

public abstract class BaseFileTransfer extends FileTransferBase {
	protected Host session;
	private FileSession protocol;

	protected BaseFileTransfer(Host session, FileSession protocol, FileDescriptor descriptor) {
		super(session, descriptor.getFileName(), descriptor.getTotalSize(), descriptor.getFileCount(), protocol.isServer());
		this.session = session;
		this.protocol = protocol;

		protocol.addPeerListener(new ConnectionStateListener(this));
		protocol.addTransferListener(new TransferStateListener(this));
	}

	public boolean isConnected() {
		return protocol.isConnected();
	}

	public File getCurrentFile() {
		return protocol.getCurrentFile();
	}

	public long getCurrentFileProgress() {
		return protocol.getCurrentFileProgress();
	}

	public long getCurrentFileSize() {
		return protocol.getCurrentFileSize();
	}

	public void setPortRange(int minPort, int maxPort) {
		protocol.setPortRange(minPort, maxPort);
	}

	public void cancel(String reason) throws IOException {
		protocol.cancel(reason);
	}

	public void disconnect() {
		protocol.disconnect();
		super.disconnect();
	}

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
