/*
 * Receives a file over a transfer session. The local path is rebuilt from the save directory and
 * the offered name on each call. That path is pushed into the session at construction and again
 * whenever the directory changes. Accept and decline go to the session, and static helpers fire
 * finished and canceled events.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.protocol.session.filetransfer.IncomingTransferSession;

import java.io.File;
import java.io.IOException;

public class IncomingFileTransfer extends MsnFileTransfer {
    
    private IncomingTransferSession session;

    public IncomingFileTransfer(IncomingTransferSession transfer) {
        super(transfer);
        session = transfer;
        transfer.addListener(new FileTransferListener2(this, null));
        transfer.setFile(getCurrentFile());
    }

    @Override
    public File getCurrentFile() {
        // Recomputed on every call, so it always reflects the current save directory.
        return new File(getSaveToDirectory(), localFileName(session.getFileName()));
    }

    /**
     * Keeps only the last path element, so "dir/sub/a.txt" becomes "a.txt" and the file lands
     * directly in the save directory.
     */
    private static String localFileName(String name) {
        return new File(name).getName();
    }
    
    public String getRecipient() {
        return session.getLocalUser();
    }

    public String getSender() {
        return session.getRemoteUser();
    }
    
    @Override
    public void setSaveToDirectory(File saveToDirectory) throws IOException {
        super.setSaveToDirectory(saveToDirectory);
        // Re-points the session at the file under the new directory; otherwise it would still use
        // the old path.
        session.setFile(getCurrentFile());
    }

    public void accept() throws IOException {
        session.accept();
    }

    public void decline(String reason) throws IOException {
        // The reason is not forwarded; the session declines without one.
        session.decline();
    }

    static void notifyCompleted(IncomingFileTransfer fileTransfer) {
        fileTransfer.fireTransferFinished();
    }

    static void notifyCanceled(IncomingFileTransfer fileTransfer) {
        fileTransfer.fireCanceled(null);
    }

}
