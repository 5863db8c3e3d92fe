/*
 * Tracks the chat rooms of one BaseChatSession and supplies the naming helpers they use.
 * ChatConference calls newUniqueId for unnamed rooms and encode for participant keys.
 * findConference maps a server conferenceId back to its room. invited builds a room that is not
 * yet joined, plus its inviter, and hands both to notifyInvitation. Generated ids and normalized
 * names share idPrefix, and one static Random serves all instances under a lock.
 */
package com.bravirel.jbuddy.chat;

import com.bravirel.config2.Config;
import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.conference.ConferenceManagerBase;
import com.bravirel.jbuddy.conference.IConference;
import com.bravirel.jbuddy.richcontent.PlainTextParser2;
import com.bravirel.jbuddy.richcontent.RichContent;

import java.util.Random;

class ConferenceManager extends ConferenceManagerBase {

    BaseChatSession client;

    private static final String idPrefix = decode("").intern();
    private static Random random = new Random();

    // reverses the XOR masking of the stored text
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 91;
                break;
            case 1:
                key = 68;
                break;
            case 2:
                key = 53;
                break;
            case 3:
                key = 112;
                break;
            default:
                key = 14;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    private static String randomId() {
        boolean flag = BaseChatSession.controlFlag;
        synchronized (random) {
            // With controlFlag clear the id is idPrefix followed by up to 20 random digits;
            // because the prefix is already in the buffer, the length test counts it, so a 0 is
            // dropped only while the buffer is still empty.
            StringBuffer sb = new StringBuffer(24);

            sb.append(idPrefix);

            for (int i = 0; i < 20; i++) {
                int dec = random.nextInt(10);
                // zeros are skipped while nothing has been written yet
                if (dec > 0 || (!flag && sb.length() > 0)) {
                    sb.append(Character.forDigit(dec, 10));
                }
                if (flag)
                    break;
            }
            return sb.toString();
        }
    }

    public ConferenceManager(BaseChatSession client) {
        super(client);
        this.client = client;
    }

    public IConference conferenceFactory() {
        // Rooms created by the base class start with no name or id and share this manager's
        // client.
        return new ChatConference(this);
    }

    // the form of a screen name that the gateway compares: lower case, no spaces
    static String encode(String name) {
        return Config.normalize(name);
    }

    public String encodeName(String name) {
        return ConferenceManager.encode(name);
    }

    public String normalizeName(String serverName) {
        boolean flag = BaseChatSession.controlFlag;
        String tmp = serverName;
        int len = tmp.length();
        if (flag && len > 0) {
            if (Character.isLetter(tmp.charAt(0)))
                return tmp;
            return new StringBuffer().append(idPrefix).append(tmp).toString();
        }
        StringBuffer name = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            char ch = tmp.charAt(i);

            // Letters are lower-cased, digits kept and everything else dropped, e.g. "Room 42!"
            // becomes "room42".
            if (Character.isLetter(ch))
                name.append(Character.toLowerCase(ch));
            else if (Character.isDigit(ch))
                name.append(ch);
        }

        String normalized = name.toString();
        // An empty result or one starting with a digit gets idPrefix in front, e.g. "42 Room"
        // becomes idPrefix + "42room".
        if (!flag && (normalized.length() == 0
                || !Character.isLetter(normalized.charAt(0))))
            normalized = new StringBuffer().append(idPrefix).append(name)
                    .toString();

        return normalized;
    }

    /**
     * With controlFlag clear, draws random ids until one is not held by an existing conference;
     * synchronized so calls on this manager run one at a time.
     */
    synchronized String newUniqueId() {
        boolean flag = BaseChatSession.controlFlag;
        while (true) {
            String id = randomId();

            while (!hasConference(id)) {
                if (!flag)
                    return id;
            }
        }
    }

    /**
     * Linear scan by server id that returns null when nothing matches; groupId must not be null,
     * since equals is called on it.
     */
    ChatConference findConference(String groupId) {
        boolean flag = BaseChatSession.controlFlag;
        IConference[] groups = getConferences();

        for (int i = 0; i < groups.length; i++) {
            ChatConference chatgroup = (ChatConference) groups[i];

            if (flag)
                break;

            if (groupId.equals(chatgroup.conferenceId))
                return chatgroup;
        }

        return null;
    }

    void invited(String roomName, String conferenceId, String userId, String message) {
        // The room gets the invitation's name and id but is not joined, so isOnline stays false
        // until joined runs.
        ChatConference conference = new ChatConference(this, roomName, conferenceId);
        String name = ConferenceManager.encode(userId);
        BuddyEntry inviter = new BuddyEntry(client, name);
        inviter.setUserId(userId);
        RichContent rc = new RichContent();
        // A parse failure is ignored, so the text passed on is whatever the parser had appended to
        // rc before failing, possibly nothing.
        try {
            PlainTextParser2.getInstance().parse(rc, message);
        }
        catch (Exception ex) {
            // ignore
        }
        notifyInvitation(conference, inviter, rc.toString());
    }
}
