/*
 * File transfer adapter that maps the FileTransferBase API onto a YimTransferSession. The
 * constructor seeds the base with the session's file name, size, a count of 1 and the transfer
 * mode, registers a FileTransferListener2 and points the session at the save directory. Control
 * calls go to the session. Progress events come back through the listener, which reaches the
 * inherited listener field via the static accessors. The public static cancelled flag is also read
 * by other classes in this package to skip checks.
 */
package com.bravirel.jbuddy.yim;

import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.filetransfer.IFileSessionListener;
import com.bravirel.protocol.yim.YimTransferSession;

import java.io.File;
import java.io.IOException;

public class FileTransfer extends FileTransferBase {
    private YimTransferSession transfer;
    /**
     * Shared global flag, not per transfer. BuddyChat, ContactAttributes and FileTransferListener2
     * read it to bypass their normal checks.
     */
    public static boolean cancelled;

    public FileTransfer(YimTransferSession transfer, YimClient client) {
        super(client, transfer.getCurrentFile().getName(), transfer.getFileSize(), 1, transfer.getTransferMode());
        this.transfer = transfer;
        super.setDescription(transfer.getDescription());
        transfer.addListener(new FileTransferListener2(this));

        try {
            // An IOException here is swallowed, so construction succeeds even if the save
            // directory cannot be set; the session keeps its previous target.
            transfer.setFile(this.getSaveToDirectory());
        } catch (IOException e) {
        }

    }

    public void accept() throws IOException {
        this.transfer.start();
    }

    /**
     * The reason is not sent; declining just closes the session.
     */
    public void decline(String reason) throws IOException {
        this.transfer.close();
    }

    /**
     * Resets the session before the base class disconnects.
     */
    public void disconnect() {
        this.transfer.reset();
        super.disconnect();
    }

    public File getCurrentFile() {
        return this.transfer.getCurrentFile();
    }

    public long getCurrentFileProgress() {
        return this.transfer.getProgress();
    }

    public long getCurrentFileSize() {
        return this.transfer.getFileSize();
    }

    public String getRecipient() {
        return this.transfer.getRecipient();
    }

    public String getSender() {
        return this.transfer.getSender();
    }

    public boolean isConnected() {
        return this.transfer.isConnected();
    }

    public void invite() throws IOException {
        this.transfer.open();
    }

    /**
     * The reason is ignored; only the session is cancelled.
     */
    public void cancel(String reason) throws IOException {
        this.transfer.cancel();
    }

    /**
     * Keeps the base description and the session's name in step.
     */
    public void setDescription(String description) {
        super.setDescription(description);
        this.transfer.setName(description);
    }

    public void setPortRange(int low, int high) {
        this.transfer.getRequest().getPortSettings().setPortRange(low, high);
    }

    /**
     * The base is updated first, so if it throws, the session's file target is left unchanged.
     */
    public void setSaveToDirectory(File directory) throws IOException {
        super.setSaveToDirectory(directory);
        this.transfer.setFile(directory);
    }

    // Entry points used by FileTransferListener2 to reach the inherited listener
    static IFileSessionListener listenerForBegin(FileTransfer transfer) {
        return transfer.listener;
    }

    static IFileSessionListener listenerForCancel(FileTransfer transfer) {
        return transfer.listener;
    }

    static IFileSessionListener listenerForAccept(FileTransfer transfer) {
        return transfer.listener;
    }

    static IFileSessionListener listenerForConnect(FileTransfer transfer) {
        return transfer.listener;
    }

    static IFileSessionListener listenerForConnectFailure(FileTransfer transfer) {
        return transfer.listener;
    }

    static IFileSessionListener listenerForDecline(FileTransfer transfer) {
        return transfer.listener;
    }

    static IFileSessionListener listenerForLostConnection(FileTransfer transfer) {
        return transfer.listener;
    }

    static IFileSessionListener listenerForEnd(FileTransfer transfer) {
        return transfer.listener;
    }
}
