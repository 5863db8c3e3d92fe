/*
 * Wraps a PageCacheEntry as a received file transfer. The entry's path, size and key become the
 * transfer's name, size and description, and the entry is pointed at the save directory and given
 * a FileTransferEventListener. accept finishes the entry, and decline finishes it with the given
 * description. Progress, connection state and the sender id are read from the entry on each call.
 */
package com.bravirel.jbuddy.icq.impl;

import com.bravirel.codec.PageCacheEntry;

import java.io.File;
import java.io.IOException;

public class IncomingFileTransfer extends IcqFileTransfer {

    private PageCacheEntry transferSession;

    public IncomingFileTransfer(ChatSession client, PageCacheEntry session) {
        super(client, session.getPath(), session.getSize(), false);
        transferSession = session;
        super.setDescription(session.getKey());
        // The entry starts with the base class's current save directory; setSaveToDirectory below
        // keeps the two in step from then on.
        session.setFile(getSaveToDirectory());
        session.setListener(new FileTransferEventListener(this));
    }

    public void accept() throws IOException {
        transferSession.finish();
    }

    public void decline(String pDescription) throws IOException {
        transferSession.finishWithMessage(pDescription);
    }

    public void disconnect() {
        // The entry is released before the base class disconnects.
        transferSession.release();
        super.disconnect();
    }

    public File getCurrentFile() {
        return transferSession.getTempFile();
    }

    public long getCurrentFileProgress() {
        return transferSession.getCount();
    }

    public long getCurrentFileSize() {
        return transferSession.getSize();
    }

    public String getRecipient() {
        // This side receives the file, so the recipient is the client's own name and the sender is
        // the peer's numeric id as a string.
        return getClient().getName();
    }

    public String getSender() {
        return String.valueOf(transferSession.getId());
    }

    public boolean isConnected() {
        return transferSession.isValid();
    }

    public void setPortRange(int minPort, int maxPort) {
        transferSession.updateRange(minPort, maxPort);
    }

    public void setSaveToDirectory(File saveToDirectory) throws IOException {
        // The base directory is set first; if it throws IOException, the entry keeps its previous
        // directory.
        super.setSaveToDirectory(saveToDirectory);
        transferSession.setFile(saveToDirectory);
    }

}
