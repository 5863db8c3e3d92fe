package com.bravirel.jbuddy.msn;

import com.bravirel.protocol.session.filetransfer.OutgoingTransferSession;

import java.io.File;
import java.io.IOException;

public class FileInviteTransfer extends MsnFileTransfer {

    private OutgoingTransferSession transfer3;

    public FileInviteTransfer(OutgoingTransferSession transfer) {
        super(transfer);
        transfer3 = transfer;
        transfer.addListener(new ChannelListener(this, null));
    }

    public File getCurrentFile() {
        return transfer3.getFile();
    }

    public String getRecipient() {
        return transfer3.getRemoteUser();
    }

    public String getSender() {
        return transfer3.getLocalUser();
    }

    public void cancel(String reason) throws IOException {
        transfer3.close();
    }

    public void invite() throws IOException {
        transfer3.invite();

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
