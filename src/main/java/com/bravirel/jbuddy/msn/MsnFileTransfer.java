/*
 * Common base for session-backed MSN transfers. It takes name, size and direction from a
 * TransferSession, and forwards progress, size, port range, users and closing to it. Package-level
 * static helpers fire connected, disconnected and error events so other classes in the package can
 * report on a transfer.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.protocol.session.filetransfer.TransferSession;

public abstract class MsnFileTransfer extends FileTransferBase {
    
    private TransferSession transfer;
    
    /**
     * Volatile so isConnected sees a change made on another thread without locking; disconnect
     * clears it.
     */
    protected volatile boolean connected;
    protected volatile boolean paused;
    
    public MsnFileTransfer(TransferSession transfer) {
        // Everything the base class needs is read from the session, so the session must already
        // have its connection, file name and size.
        super(transfer.getConnection().getClient(), transfer.getFileName(), transfer.getFileSize(), 1, transfer.isOutgoing());
        this.transfer = transfer;
        transfer.addListener(new ConnectionListener(this, null));
    }

    public boolean isConnected() {
        return connected;
    }
    
    public long getCurrentFileProgress() {
        return transfer.getProgress();
    }
    
    public long getCurrentFileSize() {
        return transfer.getFileSize();
    }
    
    public void setPortRange(int start, int end) {
        transfer.setPortRange(start, end);
    }

    /**
     * IncomingFileTransfer overrides this pair with the roles swapped, making the local user the
     * recipient.
     */
    @Override
    public String getRecipient() {
        return transfer.getRemoteUser();
    }

    @Override
    public String getSender() {
        return transfer.getLocalUser();
    }

    @Override
    public void disconnect() {
        // Closes the session before clearing the flag and running the base's disconnect.
        transfer.close();
        connected = false;
        super.disconnect();
    }

    static void notifyConnected(MsnFileTransfer fileTransfer) {
        fileTransfer.fireConnected();
    }

    static void notifyDisconnected(MsnFileTransfer fileTransfer) {
        fileTransfer.fireDisconnected(null);
    }

    static void notifyConnectError(MsnFileTransfer fileTransfer, Exception e) {
        fileTransfer.fireError(e);
    }

    /**
     * Connection errors and transfer errors both end in the same fireError call.
     */
    static void notifyTransferError(MsnFileTransfer fileTransfer, Exception e) {
        fileTransfer.fireError(e);
    }

}
