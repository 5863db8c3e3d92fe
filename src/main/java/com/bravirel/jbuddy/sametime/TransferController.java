/*
 * Wraps an incoming toolkit FileTransfer as a FileTransferBase. The constructor copies the name,
 * size and description and registers a ReceiveTransferListener. accept, decline and disconnect
 * forward to the toolkit transfer, and the package-level static accessors expose the inherited
 * listener to other classes in the package.
 */
package com.bravirel.jbuddy.sametime;

import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.filetransfer.IFileSessionListener;
import com.lotus.sametime.filetransfer.FileTransfer;

import java.io.File;

/**
 * An incoming Sametime file transfer.
 */
class TransferController extends FileTransferBase {

    TransferController(ConnectionManager client, FileTransfer transfer) {
        super(client, transfer.getFileName(), transfer.getFileSize(), 1, false);
        this.transfer = transfer;
        setDescription(transfer.getDescription());
        transfer.addFileTransferListener(new ReceiveTransferListener(this));
    }

    public boolean isConnected() {
        return active;
    }

    public File getCurrentFile() {
        // Null until accept picks the destination.
        return file;
    }

    public long getCurrentFileProgress() {
        return transfer.getBytesTransferred();
    }

    public long getCurrentFileSize() {
        return size;
    }

    public void setPortRange(int minPort, int maxPort) {
    }

    public String getRecipient() {
        // On an incoming transfer the local user is the recipient and the remote user the sender.
        return client.getName();
    }

    public String getSender() {
        return transfer.getRemoteUser();
    }

    /** Receives the file into the save-to folder. */
    public void accept() {
        // The file is named after the offered name inside the save-to folder.
        file = new File(getSaveToDirectory(), name);
        transfer.accept(file);
    }

    /**
     * The reason is not passed to the toolkit.
     */
    public void decline(String reason) {
        transfer.decline();
    }

    public void disconnect() {
        transfer.stop();
    }

    static IFileSessionListener endListener(TransferController c) {
        return c.listener;
    }

    static IFileSessionListener connectListener(TransferController c) {
        return c.listener;
    }

    static IFileSessionListener beginListener(TransferController c) {
        return c.listener;
    }

    static IFileSessionListener lostListener(TransferController c) {
        return c.listener;
    }

    /**
     * Volatile, so isConnected sees writes made on other threads.
     */
    volatile boolean active;
    FileTransfer transfer;
    File file;
}
