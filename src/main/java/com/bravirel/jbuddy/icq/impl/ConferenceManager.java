/*
 * Manages conference rooms for a ChatSession. It builds nicknames and ids, creates ConferenceRoom
 * objects for new conferences and incoming invitations, and turns conference names into normalized
 * keys and display forms. A nickname is the session's nickname cut to at most eight letters or
 * digits, or a fixed fallback stem, followed by an underscore and four random digits. The unique
 * variants regenerate until nothing existing uses the result. The generating methods are
 * synchronized on the manager, so the shared Random and the uniqueness checks do not interleave
 * across threads.
 */
package com.bravirel.jbuddy.icq.impl;

import com.bravirel.core.chat.ChannelNames;
import com.bravirel.core.codec.InfoPacket;
import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.conference.ConferenceBase;
import com.bravirel.jbuddy.conference.ConferenceManagerBase;
import com.bravirel.jbuddy.conference.IConference;

import java.util.Random;

public class ConferenceManager extends ConferenceManagerBase {

    protected final ChatSession chatSession;

    /**
     * Source of the four trailing digits in generated nicknames; it is used only inside
     * synchronized methods.
     */
    private Random random = new Random();

    /**
     * Two fixed strings: index 0 is the fallback nickname stem and index 1 is the room prefix.
     */
    private static final String[] decodedStrings;
    // Each string is stored XOR-ed with a five-value key
    static {
        String[] strings = new String[2];
        String s;
        // Both entries go through the same loop, with each character XOR-ed by the key its index
        // modulo 5 selects.
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 36;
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
                    key = 48;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        s = new String(chars);
        strings[1] = s.intern();
        decodedStrings = strings;
    }

    public ConferenceManager(ChatSession client) {
        super(client);
        chatSession = client;
    }

    /**
     * Room names are prefixed with the second fixed string.
     */
    protected String getRoomPrefix() {
        return decodedStrings[1];
    }

    /**
     * Regenerates until no registered room's session already uses the nickname. Each stem has only
     * 10,000 possible digit suffixes, so the loop needs more tries as more rooms share one stem.
     */
    protected synchronized String generateUniqueNickName() {
        boolean retry = false;
        String nickName;
        do {
            nickName = generateNickName();
            retry = findConferenceByName(nickName) != null;
        } while (retry);
        return nickName;
    }

    protected synchronized String generateNickName() {
        StringBuffer buffer = new StringBuffer();
        // A null session nickname leaves the buffer empty, which forces the fallback stem below.
        String nickName = chatSession.getNickName();
        if (nickName != null) {
            // Only allow alphanumeric characters
            for (int i = 0; buffer.length() < 8 && i < nickName.length(); ++i) {
                char c = nickName.charAt(i);
                if (Character.isLetterOrDigit(c))
                    buffer.append(c);
            }
        }
        // The nick must start with a letter, but the nick we are
        // building might not.
        if (buffer.length() == 0 || !Character.isLetter(buffer.charAt(0))) {
            // For example, the nickname "42abc" passes the filter but starts with a digit, so it
            // is discarded in favour of the fallback stem.
            buffer.setLength(0);
            buffer.append(decodedStrings[0]);
        }
        // The result is the stem, an underscore and four digits, each 0 to 9 from nextInt(10), for
        // example "jdoe42_0713".
        buffer.append('_');
        for (int i = 0; i < 4; ++i) {
            buffer.append(random.nextInt(10));
        }
        return buffer.toString();
    }

    /**
     * Same loop as generateUniqueNickName, but it checks hasConference against ids instead of
     * comparing session nicknames.
     */
    protected synchronized String generateUniqueId() {
        boolean retry = true;
        String id;
        do {
            id = new StringBuffer().append("").append(generateNickName()).toString();
            retry = hasConference(id);
        } while (retry);
        return id;
    }

    protected synchronized void startConference(InfoPacket info) {
        // Builds the room from the invitation packet and reports it with the packet's sender as
        // inviter; nothing here joins the room.
        ConferenceRoom room = new ConferenceRoom(this, info);
        String sender = new StringBuffer().append(info.getSender()).append("").toString();
        BuddyEntry inviter = new BuddyEntry(chatSession, sender);
        notifyInvitation(room, inviter, "");
    }

    /**
     * Linear search over getConferences that compares each room session's nickname. Every entry is
     * cast to ConferenceRoom, so only ConferenceRoom instances may be registered with this
     * manager; conferenceFactory and startConference create only those.
     */
    private ConferenceBase findConferenceByName(String pNickName) {
        IConference[] conferences = getConferences();
        for (int i = 0; i < conferences.length; ++i) {
            ConferenceRoom cb = (ConferenceRoom) conferences[i];
            if (pNickName.equals(cb.session.getNickName()))
                return cb;
        }
        return null;
    }

    public IConference conferenceFactory() {
        return new ConferenceRoom(this);
    }

    /**
     * Normalizing and key building both use ChannelNames.normalize, so two names that normalize
     * alike share one key.
     */
    public String normalizeName(String pConferenceName) {
        return ChannelNames.normalize(pConferenceName);
    }

    public String toKey(String pConferenceName) {
        return ChannelNames.normalize(pConferenceName);
    }

    /**
     * Drops bell (code 7), newline, carriage return, space, comma and colon characters, so "my
     * room:1" becomes "myroom1".
     */
    public String toDisplayName(String pConferenceName) {
        int pConferenceNameLen = pConferenceName.length();
        StringBuffer buffer = new StringBuffer(pConferenceNameLen);
        for (int i = 0; i < pConferenceNameLen; ++i) {
            char c = pConferenceName.charAt(i);
            switch (c) {
                case 7:
                case '\n':
                case '\r':
                case ' ':
                case ',':
                case ':': // Drop control and separator characters
                    break;
                default:
                    buffer.append(c);
            }
        }
        String convertedName = buffer.toString();
        if (!convertedName.startsWith("") && !convertedName.startsWith("") && !convertedName.startsWith("") && !convertedName.startsWith(""))
            convertedName = new StringBuffer().append("").append(convertedName).toString();
        return convertedName;
    }

}
