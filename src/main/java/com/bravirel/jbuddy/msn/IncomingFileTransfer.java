package com.bravirel.jbuddy.msn;

import com.bravirel.protocol.session.filetransfer.IncomingTransferSession;

import java.io.File;
import java.io.IOException;

public class IncomingFileTransfer extends MsnFileTransfer {
    
    private IncomingTransferSession transfer2;

    public IncomingFileTransfer(IncomingTransferSession transfer) {
        super(transfer);
        transfer2 = transfer;
        transfer.addListener(new FileTransferListener2(this, null));
        transfer.setFile(getCurrentFile());
    }

    @Override
    public File getCurrentFile() {
        return new File(getSaveToDirectory(), localFileName(transfer2.getFileName()));
    }

    private static String localFileName(String name) {
        return new File(name).getName();
    }
    
    public String getRecipient() {
        return transfer2.getLocalUser();
    }

    public String getSender() {
        return transfer2.getRemoteUser();
    }
    
    @Override
    public void setSaveToDirectory(File saveToDirectory) throws IOException {
        super.setSaveToDirectory(saveToDirectory);
        transfer2.setFile(getCurrentFile());
    }

    public void accept() throws IOException {
        transfer2.accept();
    }

    public void decline(String reason) throws IOException {
        transfer2.decline();
    }

    static void notifyCompleted(IncomingFileTransfer fileTransfer) {
        fileTransfer.fireTransferFinished();
    }

    static void notifyCanceled(IncomingFileTransfer fileTransfer) {
        fileTransfer.fireCanceled(null);
    }

}
