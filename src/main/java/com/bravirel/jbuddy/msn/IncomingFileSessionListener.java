/*
 * Turns invitation events for an incoming session into calls on the owner's file-session listener
 * through the static accessors on IncomingFileSession. On connect it copies the invitation's
 * address and port into the receiver. If that throws, the exception is stored in the event under
 * exceptionKey and the failure path runs instead. onConnectFailed reads the exception back from
 * the same key and reports couldNotConnect.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.config2.DownloadEvent;
import com.bravirel.jbuddy.filetransfer.FileSessionEvent;

import java.io.IOException;

public class IncomingFileSessionListener extends NoOpSessionListener {
    private final IncomingFileSession owner;

    protected IncomingFileSessionListener(IncomingFileSession owner) {
        this.owner = owner;
    }
    
    /**
     * Set by the static block below with the same position-based XOR scheme used elsewhere in this
     * package, but with its own five keys.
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
                    key = 36;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        exceptionKey = new String(chars).intern();
    }


    public void onAccepted(DownloadEvent event) {
        IncomingFileSession.listenerForAccepted(owner).accepted(new FileSessionEvent(owner));
    }

    public void onCanceled(DownloadEvent event) {
        IncomingFileSession.listenerForCanceled(owner).canceled(new FileSessionEvent(owner));
    }

    public void onConnected(DownloadEvent event) {
        try {
            // Address is set before port; if either throws, connected is never fired for this
            // event.
            IncomingFileSession.receiverOf(owner).setAddress(IncomingFileSession.requestOf(owner).getAddress());
            IncomingFileSession.receiverOf(owner).setPort(IncomingFileSession.requestOf(owner).getPort());
        } catch (IOException e) {
            // Must be stored before calling onConnectFailed, which reads the exception back from
            // the event.
            event.put(exceptionKey, e);
            onConnectFailed(event);
            return;
        }
        IncomingFileSession.listenerForConnected(owner).connected(new FileSessionEvent(owner));
    }

    public void onConnectFailed(DownloadEvent event) {
        FileSessionEvent fileEvent = new FileSessionEvent(owner);
        // Attaches whatever sits under exceptionKey, which on the onConnected path is the
        // IOException stored there.
        fileEvent.setException((Exception) event.get(exceptionKey));
        IncomingFileSession.listenerForCouldNotConnect(owner).couldNotConnect(fileEvent);
    }
}
