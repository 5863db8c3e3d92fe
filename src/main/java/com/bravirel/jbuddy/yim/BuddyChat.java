/*
 * Conference implementation backed by a YimConferenceSession. Outgoing actions (invite, send,
 * join, accept, leave) go through the session. Incoming session events arrive at a
 * BuddyEventAdapter, which is registered in the constructor and calls the static forward methods.
 * Those reach private handlers that update participants and fire events on ConferenceBase. A
 * conference created from an invitation must be entered with rejoin; one created without an
 * invitation must be entered with joinRoom.
 */
package com.bravirel.jbuddy.yim;

import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.conference.ConferenceBase;
import com.bravirel.jbuddy.richcontent.HtmlContentParser;
import com.bravirel.jbuddy.richcontent.RichContentCodec;
import com.bravirel.protocol.yim.YimConferenceInvite;
import com.bravirel.protocol.yim.YimConferenceSession;

import java.io.IOException;

public class BuddyChat extends ConferenceBase {
    private YimConferenceSession session;
    /**
     * Non-null only while an invitation is pending. rejoin clears it after accepting, and joinRoom
     * refuses to run while it is set.
     */
    private YimConferenceInvite invitation;
    /**
     * Created per instance; the constructor registers it with the session, so each session event
     * is routed back to this conference.
     */
    private BuddyEventAdapter listener = new BuddyEventAdapter(this, null);
    /**
     * messages[0] is the rejoin error shown when no invitation is pending. messages[1] is the
     * joinRoom error shown when an invitation is pending.
     */
    private static final String[] messages;

    static {
        // XOR-decodes the masked error messages
        String[] encoded = new String[]{"", ""};
        String[] decoded = new String[2];
        for (int k = 0; k < encoded.length; ++k) {
            char[] chars = encoded[k].toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 48;
                        break;
                    case 1:
                        key = 16;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 38;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[k] = new String(chars).intern();
        }
        messages = decoded;
    }

    public BuddyChat(BuddyConferenceFactory factory, YimConferenceSession session) {
        super(factory);
        this.session = session;
        this.session.addListener(this.listener);
    }

    public BuddyChat(BuddyConferenceFactory factory, YimConferenceSession session, YimConferenceInvite invitation) {
        this(factory, session);
        this.invitation = invitation;
    }

    /**
     * No display name is provided; callers get null.
     */
    public String getDisplayName() {
        return null;
    }

    public String getName() {
        return this.session.getName();
    }

    public synchronized boolean isOnline() {
        return this.session.isOnline();
    }

    public synchronized void decline(String reason) throws IOException {
        this.session.decline(reason);
    }

    public synchronized void invite(String[] names, String reason) throws IOException {
        this.ensureConnected();
        this.session.invite(names, reason);
    }

    /**
     * Only types 0 and 2 are sent. After the send, control falls through to the empty 1/3 cases,
     * and every other type is silently skipped.
     */
    protected void handleMessage(IMessage message) throws IOException {
        switch(message.getType()) {
            case 0:
            case 2:
                try {
                    // Messages carrying rich content are cast to RichMessage and encoded in place
                    // before sending. If encoding fails, the stack trace is printed and the
                    // message is still sent as it is.
                    if (message.getRichContent() != null) {
                        ((RichMessage)message).encodeContent(RichContentCodec.getInstance());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.session.sendMessage(message.getMessage());
            case 1:
            case 3:
        }
    }

    /**
     * Accepts the pending invitation, first clearing it so a second call fails, and then announces
     * the join. When FileTransfer.cancelled is set, the invitation check and accept are skipped
     * and only fireJoined runs.
     */
    protected void rejoin() throws IOException {
        BuddyChat target = this;
        if (!FileTransfer.cancelled) {
            if (this.invitation == null) {
                throw new IOException(messages[0]);
            }

            this.invitation = null;
            this.session.accept();
            target = this;
        }

        target.fireJoined();
    }

    /**
     * Creating a room and joining one are the same operation on this protocol.
     */
    protected void createRoom(String name) throws IOException {
        this.joinRoom(name);
    }

    /**
     * Direct joins are allowed only when no invitation is pending. When FileTransfer.cancelled is
     * set, the check and the session join are skipped, leaving only fireJoined.
     */
    protected void joinRoom(String name) throws IOException {
        BuddyChat target = this;
        if (!FileTransfer.cancelled) {
            if (this.invitation != null) {
                throw new IOException(messages[1]);
            }

            // Joins under the client's own name, with an empty second argument.
            this.session.join(this.client.getName(), "");
            target = this;
        }

        target.fireJoined();
    }

    protected void leave() {
        this.session.leave();
    }

    private void notifyMessage(String message) {
        this.fireNotice(message);
    }

    private void receiveMessage(String from, String message) {
        this.fireMessage(new BuddyEntry(this.client, from), message);
    }

    /**
     * Disconnects before firing closed with an empty reason, so listeners see the conference
     * already disconnected.
     */
    private void handleClose() {
        this.disconnect();
        this.fireClosed("");
    }

    private void addBuddy(String from) {
        this.addParticipant(this.getOrCreateBuddy(from));
    }

    private void receiveRichMessage(String from, String message) {
        // Incoming rich text is wrapped as an IM-type RichMessage whose content is later parsed as
        // HTML.
        RichMessage richMessage = RichMessage.create(this.getClient(), IMessage.IM, from, null, message);
        richMessage.setParser(HtmlContentParser.getInstance());
        this.fireMessageReceived(richMessage);
    }

    /**
     * Adds every current session member as a participant and then fires joined. If
     * FileTransfer.cancelled was set at entry, the loop returns after the first member and joined
     * is not fired. With an empty member list, joined fires immediately.
     */
    private void refreshBuddies() {
        boolean stop = FileTransfer.cancelled;
        String[] buddies = this.session.getMembers();

        for(int i = 0; i < buddies.length; ++i) {
            this.addParticipant(this.getOrCreateBuddy(buddies[i]));
            if (stop) {
                return;
            }

            if (stop) {
                break;
            }
        }

        this.fireJoined();
    }

    private void removeBuddy(String from) {
        this.removeParticipant(from);
    }

    // Entry points used by BuddyEventAdapter to reach the private handlers
    static void forwardNotice(BuddyChat chat, String message) {
        chat.notifyMessage(message);
    }

    static void forwardMessage(BuddyChat chat, String from, String message) {
        chat.receiveMessage(from, message);
    }

    static void forwardClose(BuddyChat chat) {
        chat.handleClose();
    }

    static void forwardBuddyAdded(BuddyChat chat, String from) {
        chat.addBuddy(from);
    }

    static void forwardRichMessage(BuddyChat chat, String from, String message) {
        chat.receiveRichMessage(from, message);
    }

    static void forwardRefresh(BuddyChat chat) {
        chat.refreshBuddies();
    }

    static void forwardBuddyRemoved(BuddyChat chat, String from) {
        chat.removeBuddy(from);
    }
}
