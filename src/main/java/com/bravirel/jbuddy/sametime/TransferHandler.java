/*
 * Wraps an outgoing file offer as a FileTransferBase. The toolkit FileTransfer is created only
 * when invite runs, so until then transfer is null, progress reads 0 and disconnect does nothing.
 * invite checks that the session is connected, creates the transfer through the client's
 * FileTransferService, registers a SendTransferListener and sends. setActive and the listener
 * accessors give other classes in the package access to this state.
 */
package com.bravirel.jbuddy.sametime;

import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.filetransfer.IFileSessionListener;
import com.lotus.sametime.filetransfer.FileTransfer;

import java.io.File;
import java.io.IOException;

/**
 * An outgoing Sametime file transfer.
 */
class TransferHandler extends FileTransferBase {

    TransferHandler(ConnectionManager client, String recipient, File file) {
        // The size is read once from file.length(); java.io.File returns 0 for a missing file, and
        // later changes to the file are not reflected.
        super(client, file.getName(), file.length(), 1, true);
        this.recipient = recipient;
        this.file = file;
    }

    public boolean isConnected() {
        return active;
    }

    public File getCurrentFile() {
        return file;
    }

    public long getCurrentFileProgress() {
        return transfer == null ? 0 : transfer.getBytesTransferred();
    }

    public long getCurrentFileSize() {
        return size;
    }

    public void setPortRange(int minPort, int maxPort) {
    }

    public String getRecipient() {
        // The recipient is the name given to ConnectionManager.sendFile, and the sender is the
        // local session.
        return recipient;
    }

    public String getSender() {
        return client.getName();
    }

    /** Offers the file to the recipient. */
    public void invite() throws IOException {
        client.checkConnected();
        // The client must be a ConnectionManager, since the transfer service is read from it; any
        // other session fails with a ClassCastException.
        transfer = ((ConnectionManager) client).transfers.createFileTransfer(recipient, file, getDescription());
        // The listener is registered before send, so events raised by sending reach it.
        transfer.addFileTransferListener(new SendTransferListener(this));
        transfer.send();
    }

    public void disconnect() {
        if (transfer != null) {
            transfer.stop();
        }
    }

    /**
     * Writes the volatile flag that isConnected reads.
     */
    static void setActive(TransferHandler h, boolean active) {
        h.active = active;
    }

    static IFileSessionListener acceptListener(TransferHandler h) {
        return h.listener;
    }

    static IFileSessionListener declineListener(TransferHandler h) {
        return h.listener;
    }

    static IFileSessionListener connectListener(TransferHandler h) {
        return h.listener;
    }

    static IFileSessionListener beginListener(TransferHandler h) {
        return h.listener;
    }

    static IFileSessionListener endListener(TransferHandler h) {
        return h.listener;
    }

    static IFileSessionListener lostListener(TransferHandler h) {
        return h.listener;
    }

    volatile boolean active;
    String recipient;
    File file;
    FileTransfer transfer;
}
