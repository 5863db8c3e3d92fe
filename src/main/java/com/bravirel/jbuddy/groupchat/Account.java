/*
 * Manages the Jabber client's multi-user chat rooms. It makes GroupChat conferences over the
 * ChatUtil it was given and finds the server's conference service once, keeping it for later
 * calls. Room invitations from Smack become GroupChat objects, which go through the base class's
 * invitation notification. ChatUtil.connect registers this object as Smack's invitation listener,
 * so invitations arrive only after sign-on.
 */
package com.bravirel.jbuddy.groupchat;

import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.conference.ConferenceManagerBase;
import com.bravirel.jbuddy.conference.IConference;

import java.io.IOException;
import java.util.Collection;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

/*!
 * @class Account
 *
 * The conference service of the Jabber client: multi-user chat rooms on the server's
 * conference service, and the invitations to them.
 */
public class Account extends ConferenceManagerBase implements InvitationListener
{
	/**
	 * The same ChatUtil passed to the base class, kept with its own type so the Smack connection
	 * and the nick name can be reached.
	 */
	protected ChatUtil connection;
	private String conferenceServer;

	public Account(ChatUtil client) {
		super(client);
		this.connection = client;
	}

	public IConference conferenceFactory() {
		return new GroupChat(this);
	}

	public String getDefaultDisplayName() {
		return connection.getNickName();
	}

	public String getDefaultRoomName() {
		// A random 10-character string, lowercased.
		return StringUtils.randomString(10).toLowerCase();
	}

	/*! The first conference service the server lists. */
	public synchronized String getConferenceServer() throws IOException {
		// The first successful lookup is cached, and synchronized makes concurrent callers share
		// it. A failed lookup leaves the field null, so the next call asks the server again.
		if (conferenceServer == null) {
			try {
				Collection services = MultiUserChat.getServiceNames(connection.getXMPPConnection());
				if (services.isEmpty())
					throw new IOException("no conference service on " + connection.getXMPPConnection().getServiceName());
				conferenceServer = (String)services.iterator().next();
			} catch (XMPPException e) {
				// throwIOException always throws, so the return below is reached only once a
				// service name is stored.
				ChatUtil.throwIOException(e);
			}
		}
		return conferenceServer;
	}

	public void invitationReceived(XMPPConnection conn, String room, String inviter, String reason,
			String password, Message message) {
		// The room is wrapped on the connection the invitation arrived on, not on a newly opened
		// one.
		GroupChat conference = new GroupChat(this, new MultiUserChat(conn, room));
		conference.inviter = inviter;
		// A null password leaves whatever default GroupChat holds.
		if (password != null)
			conference.password = password;
		notifyInvitation(conference, new BuddyEntry(client, inviter), reason);
	}
}
