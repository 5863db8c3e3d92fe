/*
 * Creates and tracks BuddyChat conferences for a YimClient. onInvite wraps an incoming
 * invitation's session in a BuddyChat that keeps the invitation and hands it to notifyInvitation
 * together with the inviter. conferenceFactory opens a new session on the client's connection and
 * returns a BuddyChat without an invitation. Both methods synchronise on the factory.
 */
package com.bravirel.jbuddy.yim;

import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.conference.ConferenceManagerBase;
import com.bravirel.jbuddy.conference.IConference;
import com.bravirel.protocol.yim.YimConferenceInvite;
import com.bravirel.protocol.yim.YimConferenceSession;

public class BuddyConferenceFactory extends ConferenceManagerBase {
    /**
     * Also passed to the superclass; kept here typed as YimClient so getConnection is reachable.
     */
    protected final YimClient client;

    public BuddyConferenceFactory(YimClient client) {
        super(client);
        this.client = client;
    }

    protected synchronized void onInvite(YimConferenceInvite invite) {
        // Keeping the invite inside the BuddyChat is what lets a later rejoin accept it.
        this.notifyInvitation(new BuddyChat(this, invite.getSession(), invite), new BuddyEntry(this.client, invite.getInviter()), invite.getMessage());
    }

    public synchronized IConference conferenceFactory() {
        YimConferenceSession session = this.client.getConnection().createConference();
        return new BuddyChat(this, session);
    }
}
