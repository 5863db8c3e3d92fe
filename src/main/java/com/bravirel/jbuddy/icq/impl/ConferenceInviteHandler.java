/*
 * Session handler for a ChatSession. It answers event code 14 by sending a reply built from a
 * fixed string, addressed to the session's name over the client's connection, and then marks the
 * session active. Every other event goes to SessionHandler. When a session opens, it runs the base
 * handling and then writes the connection's current status back to it. Codec failures in both
 * paths are swallowed.
 */
package com.bravirel.jbuddy.icq.impl;

import com.bravirel.core.codec.CodecException;
import com.bravirel.codec.EventContext;
import com.bravirel.core.codec.Reply;
import com.bravirel.core.codec.ServerSession;
import com.bravirel.codec.SessionWrapper;
import com.bravirel.jbuddy.handler.SessionHandler;

public class ConferenceInviteHandler extends SessionHandler {

    private final ChatSession client;

    /**
     * Reply text for code-14 events, built once when the class loads.
     */
    private static final String decodedString;
    // The string is stored XOR-ed with a five-value key
    static {
        // Each character is XOR-ed in place with the key chosen by its index modulo 5, so index 7
        // takes the case-2 key and index 10 wraps back to case 0.
        String s;
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        s = new String(chars);
        decodedString = s.intern();
    }

    protected ConferenceInviteHandler(ChatSession client) {
        super(client);
        this.client = client;
    }

    public void handleEvent(ServerSession pServerSession, SessionWrapper pSession, EventContext pEvent) {
        // Only code 14 is handled here; every other code falls through to the base handler
        // unchanged.
        if (pEvent.getCode() == 14) {
            try {
                Reply reply = new Reply(decodedString);
                String roomName = pSession.getName();
                // The session becomes active only after the reply has gone out; if prepare or
                // sendReply throws CodecException, setActive is skipped and the session keeps its
                // previous state.
                ChatSession.getConnection(client).prepare();
                ChatSession.getConnection(client).sendReply(roomName, reply);
                pSession.setActive(true);
            } catch (CodecException e) {
            }
        } else {
            super.handleEvent(pServerSession, pSession, pEvent);
        }
    }

    public void sessionOpened(ServerSession pServerSession) {
        super.sessionOpened(pServerSession);
        try {
            // The status is set to the value just read from the same connection, so it stays
            // unchanged; a CodecException here is ignored and does not undo the base
            // sessionOpened.
            ChatSession.getConnection(client).setStatus(ChatSession.getConnection(client).getStatus());
        } catch (CodecException e) {
        }
    }
}
