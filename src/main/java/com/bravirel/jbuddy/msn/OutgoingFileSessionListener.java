/*
 * Maps invitation events for an outgoing session onto the owner's listener. Accepted stays
 * accepted, a cancel becomes declined, and a connection becomes connected after the invitation's
 * address and port are copied into the FileSender. If copying throws, the exception is stored in
 * the event under exceptionKey. The failure path then reads it back and reports couldNotConnect.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.config2.DownloadEvent;
import com.bravirel.jbuddy.filetransfer.FileSessionEvent;

import java.io.IOException;

public class OutgoingFileSessionListener extends NoOpSessionListener {
    private final OutgoingFileSession owner;

    protected OutgoingFileSessionListener(OutgoingFileSession owner) {
        this.owner = owner;
    }

    /**
     * Set by the static block below with the same position-based XOR scheme, using this class's
     * own five keys.
     */
    private final static String exceptionKey;

    // Decodes the masked string constant
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        exceptionKey = new String(chars).intern();
    }

    public void onAccepted(DownloadEvent event) {
        OutgoingFileSession.listenerForAccepted(owner).accepted(new FileSessionEvent(owner));
    }

    public void onCanceled(DownloadEvent event) {
        // On the sending side, a cancel of the invitation reaches the listener as a decline.
        OutgoingFileSession.listenerForDeclined(owner).declined(new FileSessionEvent(owner));
    }

    public void onConnected(DownloadEvent event) {
        try {
            // Address is set before port; if either throws, connected is not fired for this event.
            OutgoingFileSession.transferOf(owner).setAddress(OutgoingFileSession.requestOf(owner).getAddress());
            OutgoingFileSession.transferOf(owner).setPort(OutgoingFileSession.requestOf(owner).getPort());
        } catch (IOException e) {
            // Must be stored before calling onConnectFailed, which takes the exception from the
            // event.
            event.put(exceptionKey, e);
            onConnectFailed(event);
            return;
        }
        OutgoingFileSession.listenerForConnected(owner).connected(new FileSessionEvent(owner));
    }

    public void onConnectFailed(DownloadEvent event) {
        FileSessionEvent fileEvent = new FileSessionEvent(owner);
        fileEvent.setException((Exception) event.get(exceptionKey));
        OutgoingFileSession.listenerForCouldNotConnect(owner).couldNotConnect(fileEvent);
    }
}
