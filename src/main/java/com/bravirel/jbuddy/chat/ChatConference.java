/*
 * Represents one multi-user chat room over the session's connection and keeps a local view of it
 * in step with the server. Requests go out through client.connection, and server events come back
 * through joined, membersChanged, messageArrived and closed. These update conferenceId,
 * conferenceName and online, then fire the base-class notifications. The room has no conferenceId
 * until joined sets one or the three-argument constructor receives it, and with controlFlag clear,
 * rejoin and leave do nothing while it is null.
 */
package com.bravirel.jbuddy.chat;

import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.conference.ConferenceBase;
import com.bravirel.jbuddy.richcontent.PlainTextParser2;
import com.bravirel.jbuddy.richcontent.RichContent;
import com.bravirel.jbuddy.richcontent.RichContentCodec;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

class ChatConference extends ConferenceBase {

    BaseChatSession client;
    ConferenceManager manager;
    /**
     * Server-assigned room id; every later request (leave, invite, sendChatMessage) is addressed
     * by it.
     */
    String conferenceId;
    String conferenceName;
    boolean online;

    private static final String disconnectReason = decode("")
        .intern();

    // reverses the XOR masking of the stored text
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five values by position, so index 5 uses the same key as
            // index 0; XOR with the same key twice restores a char.
            switch (i % 5) {
            case 0:
                key = 80;
                break;
            case 1:
                key = 112;
                break;
            case 2:
                key = 77;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 21;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    public ChatConference(ConferenceManager manager, String conferenceName,
            String conferenceId) {
        this(manager);
        this.conferenceName = conferenceName;
        this.conferenceId = conferenceId;
    }

    public ChatConference(ConferenceManager manager) {
        super(manager);
        this.manager = manager;
        // The room shares the manager's session, so all its requests go over that one
        // client.connection.
        client = manager.client;
    }

    public String getName() {
        return conferenceName;
    }

    protected void createRoom(String roomName) throws IOException {
        // With controlFlag clear, a null or empty name is replaced by a fresh id, e.g.
        // createRoom("") creates a room named by manager.newUniqueId().
        if (!BaseChatSession.controlFlag && (roomName == null || roomName.length() == 0))
            roomName = manager.newUniqueId();

        createNamed(roomName);
    }

    protected void joinRoom(String roomName) throws IOException {
        createNamed(roomName);
    }

    protected void createNamed(String roomName) throws IOException {
        client.checkConnected();

        // The name is stored before the request, so it is already set while awaitConnection runs;
        // joined later overwrites it with the name the server reports.
        conferenceName = roomName;

        client.connection.createChat(4, roomName);
        awaitConnection();
    }

    protected void rejoin() throws IOException {
        if (!BaseChatSession.controlFlag) {
            // A room that never got an id cannot be rejoined, so this returns without waiting.
            if (conferenceId == null)
                return;
            client.connection.joinChat(conferenceId);
        }

        awaitConnection();
    }

    protected void leave() {
        if (!BaseChatSession.controlFlag) {
            if (conferenceId == null)
                return;
            // online is cleared before the leave request, and an IOException from that request is
            // dropped, so the room counts as offline even if the request failed.
            online = false;
        }
        try {
            client.connection.leaveChat(conferenceId);
        } catch (IOException ex) {
            //ignore
        }
    }

    void joined(String id, String serverName) {
        conferenceId = id;
        conferenceName = serverName;
        online = true;
        // State is updated first, so listeners fired here already see the server id, name and
        // online flag.
        fireJoined();
    }

    /**
     * buddies must hold login Strings; each is keyed by its encode form while the raw login is
     * kept as the user id, and removals look up the same encoded key.
     */
    void membersChanged(boolean added, List buddies) {
        boolean flag = BaseChatSession.controlFlag;
        if (added) {
            for (Iterator iter = buddies.iterator(); iter.hasNext();) {
                String login = (String) iter.next();
                BuddyEntry buddy = getOrCreateBuddy(ConferenceManager.encode(login));
                buddy.setUserId(login);
                addParticipant(buddy);
                if (flag)
                    return;
            }
            return;
        }
        
        for (Iterator iter = buddies.iterator(); iter.hasNext(); ) {
        	String login = (String) iter.next();
        	removeParticipant(ConferenceManager.encode(login));
        	if (flag)
        	    break;
        }
    }

    void closed() {
        disconnect();
        // Local state is torn down before listeners hear of the close.
        fireClosed(disconnectReason);
    }

    public void invite(String[] userIds, String message) throws IOException {
        ensureConnected();

        RichContent rc = new RichContent();
        rc.append(message);

        String encodedMessage = RichContentCodec.getInstance().encode(rc);
        client.connection.invite(conferenceId, userIds, encodedMessage);
    }

    public boolean isOnline() {
        return online;
    }

    public void decline(String message) throws IOException {
    }

    protected void handleMessage(IMessage im) throws IOException {
        // Only IM and AUTO_RESPONSE messages reach the room; any other type is dropped without
        // error.
        switch (im.getType()) {

        case IMessage.IM:
        case IMessage.AUTO_RESPONSE:
            sendText(im);
            break;
        }
    }

    void messageArrived(String userName, String message) {

        String id = ConferenceManager.encode(userName);

        RichMessage im = RichMessage.create(client, IMessage.IM, id, getClientName(), message);
        // The parser is attached before listeners fire, so they read the text as plain text.
        im.setParser(PlainTextParser2.getInstance());
        fireMessageReceived(im);
    }

    private void sendText(IMessage im) throws IOException {
        try {
            // The cast requires any message carrying rich content to be a RichMessage.
            if (im.getRichContent() != null)
                ((RichMessage) im).encodeContent(RichContentCodec.getInstance());
        }
        catch (Exception ex) {
            // An encoding failure is only logged; the message is still sent with whatever
            // getMessage returns.
            client.getLogger().warn(ex);
        }

        client.connection.sendChatMessage(conferenceId, im.getMessage());
    }
}
