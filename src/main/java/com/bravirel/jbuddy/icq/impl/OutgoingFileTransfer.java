/*
 * Wraps a StoredFile as a sent file transfer. The file's name and length give the transfer's name
 * and size, and a FileTransferEventListener is registered on the session. invite announces the
 * offer and cancel closes the session. The recipient is the session's id as a string and the
 * sender is the client's own name.
 */
package com.bravirel.jbuddy.icq.impl;

import com.bravirel.codec.StoredFile;

import java.io.File;
import java.io.IOException;

public class OutgoingFileTransfer extends IcqFileTransfer {

    private StoredFile transferSession;

    public OutgoingFileTransfer(ChatSession client, StoredFile session) {
        super(client, session.getFile().getName(), session.getFile().length(), true);
        transferSession = session;
        session.setListener(new FileTransferEventListener(this));
    }

    public void cancel(String pDescription) throws IOException {
        transferSession.close();
    }

    public void disconnect() {
        transferSession.disconnect();
        super.disconnect();
    }

    public File getCurrentFile() {
        return transferSession.getFile();
    }

    public long getCurrentFileProgress() {
        // Progress is the session's own size count, while the total below is the file's length on
        // disk at the time of the call.
        return transferSession.getSize();
    }

    public long getCurrentFileSize() {
        return transferSession.getFile().length();
    }

    public String getRecipient() {
        return String.valueOf(transferSession.getId());
    }

    public String getSender() {
        return getClient().getName();
    }

    public void invite() throws IOException {
        transferSession.announce();
    }

    public boolean isConnected() {
        return transferSession.isReady();
    }

    public void setPortRange(int minPort, int maxPort) {

    }

}
