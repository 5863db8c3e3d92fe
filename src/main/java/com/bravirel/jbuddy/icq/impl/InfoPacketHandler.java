/*
 * Listens for incoming info packets. When a packet's type equals a fixed string, it hands the
 * packet to the session's ConferenceManager, which builds a ConferenceRoom and notifies listeners
 * of the invitation. Packets of any other type are ignored.
 */
package com.bravirel.jbuddy.icq.impl;

import com.bravirel.core.codec.InfoPacket;
import com.bravirel.core.codec.events.InfoEvent;
import com.bravirel.core.codec.events.InfoEventAdapter;

public class InfoPacketHandler extends InfoEventAdapter {

    private final ChatSession client;

    /**
     * Packet type that starts a conference; it has package visibility.
     */
    static final String decodedString;
    // The string is stored XOR-ed with a five-value key
    static {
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
                    key = 80;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        s = new String(chars);
        decodedString = s.intern();
    }

    protected InfoPacketHandler(ChatSession client) {
        this.client = client;
    }

    public void infoReceived(InfoEvent pEvent) {
        InfoPacket info = pEvent.getPacket();
        // The match is exact and case-sensitive because it uses String.equals on the packet's
        // type.
        if (info.getType().equals(decodedString))
            ChatSession.getConferenceManager(client).startConference(info);
    }

}
