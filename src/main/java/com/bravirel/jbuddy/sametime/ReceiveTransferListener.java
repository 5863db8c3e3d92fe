/*
 * Turns Sametime file-transfer events for an incoming transfer into FileSessionEvent callbacks on
 * the listeners held by a TransferController, and keeps the controller's active flag in step. A
 * start marks it active, then reports connected followed by beginTransfer. Completion reports
 * endTransfer and then clears active. A stop clears active and reports lostConnection with an
 * IOException. Progress updates and declines are ignored.
 */
package com.bravirel.jbuddy.sametime;

import com.lotus.sametime.filetransfer.FileTransferEvent;
import com.lotus.sametime.filetransfer.FileTransferListener;
import com.bravirel.jbuddy.filetransfer.FileSessionEvent;

import java.io.IOException;

public class ReceiveTransferListener implements FileTransferListener {

    private final TransferController session;

    private static final String transferError = decode("").intern();

    // reverses the XOR masking of the stored text
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 96;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 97;
                break;
            case 3:
                key = 108;
                break;
            default:
                key = 73;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    protected ReceiveTransferListener(TransferController session) {
        this.session = session;
    }

    public void bytesTransferredUpdate(FileTransferEvent event) {

    }

    public void fileTransferCompleted(FileTransferEvent event) {
        TransferController.endListener(session).endTransfer(new FileSessionEvent(session));
        // Cleared only after endTransfer returns, so that listener still sees the transfer as
        // active.
        session.active = false;
    }

    public void fileTransferDeclined(FileTransferEvent event) {

    }

    public void fileTransferStarted(FileTransferEvent event) {
        // Set before the listeners run so they already see an active transfer; each listener
        // receives its own new event.
        session.active = true;
        TransferController.connectListener(session).connected(new FileSessionEvent(session));
        TransferController.beginListener(session).beginTransfer(new FileSessionEvent(session));
    }

    public void fileTransferStopped(FileTransferEvent event) {
        session.active = false;
        FileSessionEvent fse = new FileSessionEvent(session);
        // The exception always carries the same fixed transferError text; nothing from the
        // Sametime event is passed on.
        fse.setException(new IOException(transferError));
        TransferController.lostListener(session).lostConnection(fse);
    }
}
