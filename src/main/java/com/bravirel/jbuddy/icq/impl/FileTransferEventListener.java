/*
 * Turns DownloadEvent callbacks from a transfer session into FileSessionEvent notifications on an
 * IcqFileTransfer's listener. Each callback wraps the transfer in a new FileSessionEvent and calls
 * the matching listener method. A decline also attaches a message, and a failed or lost connection
 * attaches an exception, both read from the event under fixed keys. IcqFileTransfer's static
 * accessors all return the same listener field, so one IFileSessionListener receives every kind of
 * notification. Each incoming and outgoing transfer creates one of these and registers it on its
 * session object.
 */
package com.bravirel.jbuddy.icq.impl;

import com.bravirel.config2.DownloadEvent;
import com.bravirel.core.codec.TransferListener;
import com.bravirel.jbuddy.filetransfer.FileSessionEvent;

public class FileTransferEventListener extends TransferListener {

    /**
     * Transfer that every event is reported for; it is fixed at construction.
     */
    private final IcqFileTransfer transfer;

    /**
     * Two event keys: index 0 names the decline message, index 1 the exception for a failed or
     * lost connection.
     */
    private static final String[] decodedStrings;
    // Each string is stored XOR-ed with a five-value key
    static {
        String[] strings = new String[2];
        String s;
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        s = new String(chars);
        strings[0] = s.intern();
        s = "".intern();
        chars = s.toCharArray();
        i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        s = new String(chars);
        strings[1] = s.intern();
        decodedStrings = strings;
    }

    protected FileTransferEventListener(IcqFileTransfer session) {
        transfer = session;
    }

    public void onAccepted(DownloadEvent pEvent) {
        // The listener is fetched again on every event and called without a null check, so the
        // transfer's listener must be set before any event arrives.
        IcqFileTransfer.getAcceptListener(transfer).accepted(new FileSessionEvent(transfer));
    }

    public void onBeginTransfer(DownloadEvent pEvent) {
        IcqFileTransfer.getStartListener(transfer).beginTransfer(new FileSessionEvent(transfer));
    }

    public void onCanceled(DownloadEvent pEvent) {
        IcqFileTransfer.getCancelListener(transfer).canceled(new FileSessionEvent(transfer));
    }

    public void onDeclined(DownloadEvent pEvent) {
        FileSessionEvent cevent = new FileSessionEvent(transfer);
        // The message given with the decline is copied from the event under the first key before
        // the listener is told.
        cevent.setMessage(pEvent.getString(decodedStrings[0]));
        IcqFileTransfer.getDeclineListener(transfer).declined(cevent);
    }

    public void onConnected(DownloadEvent pEvent) {
        IcqFileTransfer.getConnectListener(transfer).connected(new FileSessionEvent(transfer));
    }

    public void onCouldNotConnect(DownloadEvent pEvent) {
        FileSessionEvent cevent = new FileSessionEvent(transfer);
        // The event value under the second key is cast to Exception; a value of another type
        // raises ClassCastException before the listener is reached.
        cevent.setException((Exception) pEvent.get(decodedStrings[1]));
        IcqFileTransfer.getConnectFailListener(transfer).couldNotConnect(cevent);
    }

    public void onLostConnection(DownloadEvent pEvent) {
        FileSessionEvent cevent = new FileSessionEvent(transfer);
        // Same key and cast as onCouldNotConnect, but reported to the listener as a lost
        // connection.
        cevent.setException((Exception) pEvent.get(decodedStrings[1]));
        IcqFileTransfer.getLostListener(transfer).lostConnection(cevent);
    }

    public void onEndTransfer(DownloadEvent pEvent) {
        IcqFileTransfer.getEndListener(transfer).endTransfer(new FileSessionEvent(transfer));
    }

}
