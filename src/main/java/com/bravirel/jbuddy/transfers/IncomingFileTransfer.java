/*
 * Wraps a received IncomingFileSession; the peer is the sender and the local client is the
 * recipient. Every setSaveToDirectory call, including the one in the constructor, resolves a
 * target file from the directory and the descriptor's name and gives it to the session.
 */
package com.bravirel.jbuddy.transfers;

import com.bravirel.jbuddy.transfers.link.file.FileDescriptor;
import com.bravirel.jbuddy.transfers.link.file.IncomingFileSession;

import java.io.File;
import java.io.IOException;

public class IncomingFileTransfer extends BaseFileTransfer {
	private IncomingFileSession transfer;

	public static IncomingFileTransfer create(Host session, IncomingFileSession transfer, String description) {
		return new IncomingFileTransfer(session, transfer, transfer.getDescriptor(), description);
	}

	private IncomingFileTransfer(Host session, IncomingFileSession transfer, FileDescriptor descriptor, String description) {
		super(session, transfer, descriptor);

		// Must be assigned before the setSaveToDirectory call below, because that override reads
		// it.
		this.transfer = transfer;
		setDescription(description);
		// A rejected name or directory is swallowed so construction still succeeds; the session
		// then gets no target file from this call.
		try {
			setSaveToDirectory(getSaveToDirectory());
		} catch (Exception ignored) {
		}
	}

	public String getRecipient() {
		return getClient().getName();
	}

	public String getSender() {
		return transfer.getPeerName();
	}

	public void setSaveToDirectory(File directory) throws IOException {
		super.setSaveToDirectory(directory);
		File file = resolveTargetFile(directory, transfer.getDescriptor().getFileName());

		transfer.setTargetFile(file);
	}

	/**
	 * Requires the target's canonical path to start with the canonical base plus a separator.
	 * Under /tmp/in, "a.txt" passes, while "../a.txt" and a null name throw. A null directory
	 * means the current one.
	 */
	private static File resolveTargetFile(File directory, String fileName) throws IOException {
		File base = (directory != null ? directory : new File("")).getCanonicalFile();
		File file = fileName == null ? null : new File(directory, fileName);
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		if (file == null || !file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return file;
	}

	public void accept() throws IOException {
		transfer.accept();
	}

	public void decline(String reason) throws IOException {
		transfer.decline(reason);
	}
}
