/*
 * Wraps an outgoing transfer session as an MSN file transfer. File, sender and recipient come
 * straight from the session, and invite and cancel are forwarded to it. Package-level static
 * helpers let other classes fire accepted, declined and finished events on a given transfer.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.protocol.session.filetransfer.OutgoingTransferSession;

import java.io.File;
import java.io.IOException;

public class FileInviteTransfer extends MsnFileTransfer {

    private OutgoingTransferSession session;

    public FileInviteTransfer(OutgoingTransferSession transfer) {
        super(transfer);
        // Kept as the outgoing subtype so invite and getFile can be reached; the base class holds
        // the same object as a plain TransferSession.
        session = transfer;
        transfer.addListener(new ChannelListener(this, null));
    }

    public File getCurrentFile() {
        return session.getFile();
    }

    public String getRecipient() {
        return session.getRemoteUser();
    }

    public String getSender() {
        return session.getLocalUser();
    }

    /**
     * The reason is not passed on; cancelling only closes the session.
     */
    public void cancel(String reason) throws IOException {
        session.close();
    }

    public void invite() throws IOException {
        session.invite();

    }

    static void notifyAccepted(FileInviteTransfer fileTransfer) {
        fileTransfer.fireAccepted();
    }

    static void notifyDeclined(FileInviteTransfer fileTransfer, String reason) {
        fileTransfer.fireDeclined(reason);
    }

    static void notifyCompleted(FileInviteTransfer fileTransfer) {
        fileTransfer.fireTransferFinished();
    }

}
