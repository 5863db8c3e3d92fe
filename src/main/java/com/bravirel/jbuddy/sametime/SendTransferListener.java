/*
 * Turns Sametime file-transfer events for an outgoing transfer into callbacks on the listeners a
 * TransferHandler holds, changing its active state through TransferHandler.setActive. A start
 * marks it active, then reports accepted, connected and beginTransfer in that order. A decline
 * goes to the decline listener and leaves the active state untouched. Completion reports
 * endTransfer before clearing active, and a stop clears active and reports lostConnection with an
 * IOException. Progress updates are ignored.
 */
package com.bravirel.jbuddy.sametime;

import com.lotus.sametime.filetransfer.FileTransferEvent;
import com.lotus.sametime.filetransfer.FileTransferListener;
import com.bravirel.jbuddy.filetransfer.FileSessionEvent;

import java.io.IOException;

public class SendTransferListener implements FileTransferListener {

    private final TransferHandler session;

    private static final String transferError = decode("").intern();

    // reverses the XOR masking of the stored text
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 101;
                break;
            case 1:
                key = 55;
                break;
            case 2:
                key = 58;
                break;
            case 3:
                key = 114;
                break;
            default:
                key = 28;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    protected SendTransferListener(TransferHandler session) {
        this.session = session;
    }

    public void bytesTransferredUpdate(FileTransferEvent event) {
    }

    public void fileTransferCompleted(FileTransferEvent event) {
        TransferHandler.endListener(session).endTransfer(new FileSessionEvent(session));
        // Runs after endTransfer, so that listener still sees the transfer as active.
        TransferHandler.setActive(session, false);
    }

    public void fileTransferDeclined(FileTransferEvent event) {
        TransferHandler.declineListener(session).declined(new FileSessionEvent(session));
    }

    public void fileTransferStarted(FileTransferEvent event) {
        // Marked active before any listener runs; each of the three listeners receives its own new
        // event.
        TransferHandler.setActive(session, true);
        TransferHandler.acceptListener(session).accepted(new FileSessionEvent(session));
        TransferHandler.connectListener(session).connected(new FileSessionEvent(session));
        TransferHandler.beginListener(session).beginTransfer(new FileSessionEvent(session));
    }

    public void fileTransferStopped(FileTransferEvent event) {
        TransferHandler.setActive(session, false);
        FileSessionEvent fse = new FileSessionEvent(session);
        // The stop is reported with the fixed transferError message, not with details from the
        // Sametime event.
        fse.setException(new IOException(transferError));
        TransferHandler.lostListener(session).lostConnection(fse);
    }

}
