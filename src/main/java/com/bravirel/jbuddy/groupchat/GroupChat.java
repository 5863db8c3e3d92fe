/*
 * Wraps a Smack MultiUserChat room as a conference. createRoom or joinRoom builds the room, and
 * enterRoom registers three listeners before entering under the connection's nickname. Those
 * listeners call back through the static relay methods into handleMessage, handlePresence and
 * handleInvitationDeclined, which turn room traffic into events of the conference base, while
 * outgoing IMessages leave through the protected handleMessage as group chat stanzas. Password,
 * published flag and display name are held locally until a room exists and are then written
 * through the room's configuration form or subject; setPassword and setPublished first check owner
 * affiliation. jidMap links occupant room addresses to real JIDs learned from presence, and leave
 * clears it together with the room, the listeners and the joined flag.
 */
package com.bravirel.jbuddy.groupchat;

import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.conference.ConferenceBase;
import com.bravirel.jbuddy.richcontent.RichContent;
import com.bravirel.jbuddy.richcontent.XmlSerializer;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.XHTMLManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.Occupant;

public class GroupChat extends ConferenceBase
{
	/**
	 * Tries the keys in order and returns the first field whose type equals the given type, or
	 * null when none matches, including for an empty key array. An empty key is never looked up
	 * and counts as absent. With ChatUtil.debugFlag set, the loop stops after the first key.
	 */
	protected static FormField findField(Form form, String type, String[] keys) {

		boolean bool = ChatUtil.debugFlag;

		for (int i = 0; i < keys.length;i++){
			// the masked keys are empty, which Smack refuses: skipped
			FormField field = keys[i].length() == 0 ? null : form.getField(keys[i]);
			if(bool)
				break;

			if (field != null && type.equals(field.getType())) {
				return field;
			}
			if (bool) {
				break;
			}
		}
		return null;
	}

	/**
	 * The protected and published lookups both require the field type held at strings[8], the same
	 * type the fallback log field is matched against in sendRoomConfig.
	 */
	protected static FormField findProtectedField(Form form)
	{
		return findField(form, strings[8], protectedFieldKeys);
	}

	protected static FormField findPublishedField(Form form)
	{
		return findField(form, strings[8], publishedFieldKeys);
	}

	protected static FormField findPasswordField(Form form) {
		return findField(form, strings[4], passwordFieldKeys);
	}

	protected static FormField findLogField(Form form) {
		return findField(form, strings[18], logFieldKeys);
	}

	/**
	 * The setters, the send path and the room entry paths pass their XMPPException here, to
	 * ChatUtil.throwIOException, so callers see IOException.
	 */
	private static void handleError(XMPPException e) throws IOException {
		ChatUtil.throwIOException(e);
	}

	protected Account account;
	/**
	 * Sender of a pending invitation; decline contacts the server only while this is non-empty,
	 * and then resets it.
	 */
	protected String inviter = "";
	/**
	 * Local copy returned by isPublished to non-owners and used by sendRoomConfig when a room is
	 * created.
	 */
	protected boolean published;
	/**
	 * Used by enterRoom when joining, and pushed into the configuration form; it is stored even
	 * while no room exists.
	 */
	protected String password = "";
	/**
	 * Subject sent after createRoom; once a room exists, getDisplayName reads the room subject
	 * instead.
	 */
	protected String displayName = "";

	/**
	 * With 3, enterRoom tries the plain nickname and then the nickname with 1 and with 2 appended.
	 */
	static final int NICKNAME_ATTEMPTS = 3;

	/**
	 * Null until createRoom or joinRoom, and again after leave. isOwner, isOnline and getName test
	 * it for null; the other methods assume a room exists.
	 */
	private MultiUserChat room;
	private ChatUtil connection;
	/**
	 * Set once the room is entered. rejoin requires it, and createRoom refuses when it is already
	 * set.
	 */
	private boolean joined = false;
	/**
	 * Synchronized wrapper, because handlePresence and resolveJid use it without holding this
	 * object's lock.
	 */
	private Map jidMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Each listener is created once, so enterRoom, rejoin and leave add and remove the same
	 * instances.
	 */
	private RoomInvitationListener invitationListener = new RoomInvitationListener(this, null);
	private RoomMessageListener messageListener = new RoomMessageListener(this, null);
	private RoomParticipantListener participantListener = new RoomParticipantListener(
			this, null);

	/**
	 * Only copies the connection and default display name; createRoom or joinRoom must follow
	 * before the room can be used.
	 */
	public GroupChat(Account acc) {
		super(acc);
		this.account = acc;
		this.connection = acc.connection;
		this.displayName = acc.getDefaultDisplayName();
	}

	/**
	 * For a room already joined elsewhere. No listeners are registered here, so nothing from this
	 * room is relayed until rejoin calls enterRoom.
	 */
	public GroupChat(Account acc, MultiUserChat groupchat)
	{
		this(acc);

		this.room = groupchat;
		this.joined = true;
	}

	protected synchronized void ensureOwner() throws IOException {
		if (!isOwner())
			throw new IOException(strings[5]);
	}

	/**
	 * Finds this client's occupant by the room address combined with its own nickname, and
	 * compares its affiliation with strings[7]. With the flag clear, it returns false when there
	 * is no room or no such occupant.
	 */
	protected synchronized boolean isOwner()
	{
		boolean bool = ChatUtil.debugFlag;
		if ((this.room == null) && (!bool))
			return false;
		Occupant occupant = this.room.getOccupant(this.room.getRoom() + "" + 
				this.room.getNickname());
		if ((occupant == null) && (!bool))
			return false;
		boolean re;
		re = occupant.getAffiliation().equals(strings[7]);
		if(bool)
			return re;
		if(re)
			return true;
		return false;
	}

	/**
	 * Called by createRoom after entering as creator. Fills the answer form with the current
	 * password, published flag and logging choice, then submits it. Any field the form lacks is
	 * skipped.
	 */
	protected synchronized void sendRoomConfig() throws IOException, XMPPException {
		boolean bool = ChatUtil.debugFlag;

		Form submitForm = this.room.getConfigurationForm();
		if (submitForm == null)
			throw new IOException(strings[0]);
		// Values must go into the answer form; the blank configuration form itself is never
		// submitted.
		submitForm = submitForm.createAnswerForm();

		FormField protectedField = findProtectedField(submitForm);
		FormField passwordField = findPasswordField(submitForm);
		// The protection value is written only when both the protected field and the password
		// field exist.
		if((protectedField != null) || (bool)) {
			if((passwordField != null) || (bool)) {
			String protectedValue = this.password;
			if(!bool)
			protectedValue = protectedValue.length() > 0 ? "" : "";
			protectedField.addValue(protectedValue);


			passwordField.addValue(this.password);
			}
		}

		FormField publishedField = findPublishedField(submitForm);

		if((publishedField != null) || (bool)) {
			publishedField.addValue(this.published ? "" : "");
		}

		FormField formField;
		// Stays true when neither system property is set or reading them throws. A present room
		// property decides alone: for example, a room property with any text other than
		// strings[13] makes secured false even when the global property matches.
		boolean secured = true;

		try
		{
			// a room-specific property takes precedence over the global one
			String property = System.getProperty(strings[17] + 
					this.room.getRoom());
			if((property != null) || (bool)) {
				secured = property.equalsIgnoreCase(strings[13]);
			} else {
				property = System.getProperty(strings[15]);
				if(property != null)
					secured = property.equalsIgnoreCase(strings[13]);
			}
		}
		catch (Exception e)
		{
		}

		formField = findLogField(submitForm);
		if((formField != null) || (bool)) {
			// Writes strings[16] when secured, otherwise strings[14].
			formField.addValue(secured ? strings[16] : strings[14]);

			// Returning here means the fallback field under strings[12] is only tried when no log
			// field exists.
			this.room.sendConfigurationForm(submitForm);
			return;
		}else {
			formField = findField(submitForm, strings[8], new String[] { strings[12] });
		}

		if((formField != null) || (bool)) {
			formField.addValue(secured ? "" : "");
		}

		this.room.sendConfigurationForm(submitForm);
	}

	/**
	 * Falls back to the room address itself when handlePresence has recorded no real JID for it.
	 */
	private String resolveJid(String from)
	{
		boolean bool = ChatUtil.debugFlag;

		String jid = (String)this.jidMap.get(from);
		if((jid == null) ||  (bool))
			jid = from;
		return jid;

	}

	private void handleInvitationDeclined(String invitee, String reason) {
		fireInviteDeclined(new BuddyEntry(this.client, invitee), reason);
	}

	/**
	 * Reached through relayMessage. Text from the bare room address becomes a notice. A message
	 * from an occupant whose nick is this client's own is dropped, so the room's echo of the
	 * client's own message is not delivered again. Any other message becomes an IM RichMessage.
	 */
	private void handleMessage(Message msg)
	{
		boolean bool = ChatUtil.debugFlag;

		String user = msg.getFrom();

		// messages sent by the room itself
		if (user.equals(this.room.getRoom()) && (!bool)) {
			fireNotice(msg.getBody());
			return;
		}

		Occupant occupant = this.room.getOccupant(user);
		String senderName = occupant == null ? resolveJid(user) : occupant
				.getNick();

		// For a known occupant, the nick only detects the client's own messages; the sender
		// reported is still the resolved JID.
		if(occupant != null || bool) {
			senderName = occupant.getNick();
			if (senderName.equals(this.room.getNickname()) || bool) {
				return;
			}else {
				senderName = resolveJid(user);
			}
		}

		RichMessage message = RichMessage.create(this.getClient(), IMessage.IM, senderName, null, msg.getBody());
		// Rich content is attached only when ChatUtil finds some, otherwise the message carries
		// the plain body alone.
		RichContent richContent = ChatUtil.getRichContent(msg);

		if(richContent != null) {
			message.setRichContent(richContent);
		}

		fireMessageReceived(message);
	}

	/**
	 * Reached through relayPresence. On AVAILABLE, a buddy not yet known gets its real JID
	 * recorded in jidMap and used as its name, takes the room nick as nickname, and is added as a
	 * participant. On UNAVAILABLE, the mapping and the participant are removed.
	 */
	private void handlePresence(Presence presence)
	{
		boolean bool = ChatUtil.debugFlag;

		String user = presence.getFrom();
		String buddyName = resolveJid(user);

		if ((presence.getType().equals(Presence.Type.AVAILABLE)) || (bool)) {
			BuddyEntry buddy = (BuddyEntry)getBuddy(buddyName);
			if(buddy == null || bool) {
				Occupant occupant = this.room.getOccupant(buddyName);
				String jid = occupant.getJid();
				// A null JID, as when the room withholds real addresses, keeps the room address as
				// the buddy name.
				if(jid != null || bool) {
					jidMap.put(user, jid);
					buddyName = jid;
				}
				buddy = getOrCreateBuddy(buddyName);
				buddy.setNickName(occupant.getNick());
			}
			addParticipant(buddy);
			if(!bool)
				return;
		}

		if ((presence.getType().equals(Presence.Type.UNAVAILABLE)) || (bool)) {
			this.jidMap.remove(user);
			removeParticipant(buddyName);

			// Fires closed when this client still counts as joined but the room no longer reports
			// it joined.
			if((this.joined && !this.room.isJoined()) || (bool))
				fireClosed("");
		}
	}

	public synchronized boolean isOnline()
	{
		boolean bool = ChatUtil.debugFlag;
		if ((this.room == null) && (!bool)) {
			return false;
		}

		boolean re;
		re = this.room.isJoined();
		if(bool) {
			return re;
		}
		if(re)
			return true;
		return false;
	}

	public synchronized String getName() {
		return this.room == null ? null : this.room.getRoom();
	}

	/**
	 * Normally the connection name plus resource. When online and no buddy has that name, the
	 * client's own room address (room plus nickname) is returned instead.
	 */
	public synchronized String getClientName() {
		String username = this.connection.getName() + "" + 
				this.connection.getResourceName();
		if ((isOnline()) || (ChatUtil.debugFlag))
		{
			if (getBuddy(username) == null)
				return this.room.getRoom() + "" + this.room.getNickname();
		}
		return username;
	}

	public synchronized String getDisplayName() {
		return this.room != null ? this.room.getSubject() : this.displayName;
	}

	/**
	 * Null or empty falls back to the account default. With a room, the name is only sent as the
	 * subject and the local field stays unchanged. Without one, it is stored for createRoom.
	 */
	public synchronized void setDisplayName(String displayName) throws IOException {
		boolean bool = ChatUtil.debugFlag;

		if (((displayName == null) || (displayName.length() == 0)) && (!bool)) {
			displayName = this.account.getDefaultDisplayName();
		}

		if ((this.room != null) && (!bool))
			try {
				this.room.changeSubject(displayName);
				return;
			} catch (XMPPException e) {
				handleError(e);
				return;
			}

		this.displayName = displayName;
	}

	/**
	 * An owner gets the password read from a freshly fetched configuration form. A missing form,
	 * field or value, or an XMPPException, yields an empty string. Non-owners get the local field.
	 */
	public synchronized String getPassword()
	{
		boolean bool = ChatUtil.debugFlag;

		if ((isOwner()) || (bool))
			try {
				Form form = this.room.getConfigurationForm();
				if(!bool) {
					if(form == null)
						return "";
				}
				// A form of the type at strings[11] is submitted right after the fetch; the values
				// are then read from the fetched copy.
				this.room.sendConfigurationForm(new Form(strings[11]));
				FormField passwordField = findPasswordField(form);
				if(!bool) {
					if(passwordField == null)
						return "";
				}

				Iterator iter = passwordField.getValues();
				if(!bool) {
					if(iter.hasNext() == false)
						return "";
				}

				return (String)iter.next();
			}
		catch (XMPPException e)
		{
			return "";
		}
		return this.password;
	}

	/**
	 * Null becomes empty. With a room, the caller must be owner, and both the protected and
	 * password fields must exist, otherwise strings[6] is thrown. The local field is updated after
	 * a completed send, or directly when no room exists.
	 */
	public synchronized void setPassword(String password) throws IOException {
		boolean bool = ChatUtil.debugFlag;

		if ((password == null) && (!bool)) {
			password = "";
		}

		if ((this.room != null) && (!bool))
		{
			ensureOwner();
			try
			{
				Form submitForm = this.room.getConfigurationForm();
				if(!bool) {
					if(submitForm == null)
						throw new IOException(strings[0]);
				}
				submitForm = submitForm.createAnswerForm();
				FormField protectedField = findProtectedField(submitForm);
				FormField passwordField = findPasswordField(submitForm);
				if ((protectedField == null) || (passwordField == null)) {
					throw new IOException(strings[6]);

				}

				String secured = password.length() > 0 ? 
						"" : 
							"";
				protectedField.addValue(secured);

				passwordField.addValue(password);

				this.room.sendConfigurationForm(submitForm);
			}
			catch (XMPPException e)
			{
				handleError(e);
			}
		}

		this.password = password;
	}

	/**
	 * An owner gets the first value of the published field in the fetched form. Any missing piece,
	 * or an XMPPException, yields false. Non-owners, including the case of no room, get the local
	 * field.
	 */
	public synchronized boolean isPublished()
	{
		boolean bool = ChatUtil.debugFlag;
		if ((isOwner()) || (bool)) {
			try {
				Form form = this.room.getConfigurationForm();
				if(!bool) {
					if(form == null)
						return false;
				}
				this.room.sendConfigurationForm(new Form(strings[11]));

				FormField publishedField = findPublishedField(form);
				if(!bool) {
					if(publishedField == null)
						return false;
				}

				Iterator iter = publishedField.getValues();
				boolean has = iter.hasNext();
				if(!bool) {
					if(has == false)
						return false;
				}

				has = iter.next().equals("");
				if(bool)
					return has;
				if(has)
					return true;
				else
					return false;
			} catch (XMPPException e) {
			}
			return false;
		}else {
			return this.published;
		}
	}

	/**
	 * With a room, the caller must be owner and a missing field throws strings[1]. The local flag
	 * changes only after sendConfigurationForm returns.
	 */
	public synchronized void setPublished(boolean published) throws IOException {
		boolean bool = ChatUtil.debugFlag;

		if ((this.room != null) && (!bool))
		{
			ensureOwner();
			try
			{
				Form submitForm = this.room.getConfigurationForm();
				if(!bool) {
					if(submitForm == null)
						throw new IOException(strings[0]);
				}
				submitForm = submitForm.createAnswerForm();
				FormField publishedField = findPublishedField(submitForm);
				if(!bool) {
					if(publishedField == null)
						throw new IOException(strings[1]);
				}
				publishedField.addValue(published ? 
						"" : 
							"");
				this.room.sendConfigurationForm(submitForm);
				this.published = published;
				return;
			}
			catch (XMPPException e)
			{
				handleError(e);
				return;
			}
		}

		this.published = published;
	}

	/**
	 * Acts only while an inviter is recorded. checkConnected runs before the decline is sent, and
	 * clearing inviter afterwards makes a second call do nothing.
	 */
	public void decline(String reason) throws IOException {
		if((this.inviter.length() <= 0) || (ChatUtil.debugFlag)) {
			if(!ChatUtil.debugFlag)
				return;
		}else {

			this.client.checkConnected();
			MultiUserChat.decline(this.connection.getXMPPConnection(), getName(), 
					this.inviter, reason);

		}
		this.inviter = "";
	}

	/**
	 * Invites addresses in order. The first failure is rethrown as IOException carrying the
	 * exception's text; addresses before it stay invited.
	 */
	public void invite(String[] to, String reason) throws IOException {
		boolean bool = ChatUtil.debugFlag;

		for(int i = 0; i<to.length;i++) {
			try
			{
				this.room.invite(to[i], reason);
			}
			catch (Exception e)
			{
				throw new IOException(e.toString());
			}

			if(bool)
				break;

		}
	}

	/**
	 * Only IM and AUTO_RESPONSE are sent; other types are ignored. A rich content serialization
	 * failure is swallowed, so the plain body still goes out.
	 */
	protected void handleMessage(IMessage message) throws IOException
	{
		switch (message.getType())
		{
		case IMessage.IM:
		case IMessage.AUTO_RESPONSE:
			Message msg = new Message(this.room.getRoom(), 
					Message.Type.GROUP_CHAT);
			msg.setBody(message.getMessage());
			try
			{
				RichContent richContent = message.getRichContent();

				if (richContent != null)
				{
					// the serializer writes the XHTML body element itself
					XHTMLManager.addBody(msg, XmlSerializer.getInstance().serialize(richContent));
				}
			}
			catch (Exception richContentException)
			{
			}

			try
			{
				this.room.sendMessage(msg);
			}
			catch (XMPPException e)
			{
				handleError(e);
			}
		}
	}

	/**
	 * Requires an earlier join. On failure, handleError runs after enterRoom has already called
	 * leave, so room is null and joined false.
	 */
	protected void rejoin() throws IOException {
		if ((!this.joined) && (!ChatUtil.debugFlag)) {
			throw new IOException(strings[2]);
		}

		this.joined = false;
		// a room entered before still has the listeners that enterRoom adds again
		this.room.removeMessageListener(this.messageListener);
		this.room.removeParticipantListener(this.participantListener);
		try {
			enterRoom(false);
			this.joined = true;
			fireJoined();
		} catch (XMPPException e) {
			handleError(e);

			if(ChatUtil.debugFlag) {
				return;
			}
		}


	}
	/**
	 * An empty name takes the account default, and a name without '@' gets the account's
	 * conference server appended. The room must be entered as creator before sendRoomConfig can
	 * fetch its form, and the subject is set after that.
	 */
	protected void createRoom(String roomName) throws IOException {
		if (this.joined) {
			throw new IOException(strings[3]);
		}

		if ((roomName == null) || (roomName.length() == 0)) {
			roomName = this.account.getDefaultRoomName();
		}

		if (roomName.indexOf('@') < 0) {
			roomName = roomName + "" + this.account.getConferenceServer();
		}
		try
		{
			this.room = new MultiUserChat(this.connection.getXMPPConnection(), 
					roomName);
			enterRoom(true);
			this.joined = true;

			sendRoomConfig();

			this.room.changeSubject(this.displayName);

			fireJoined();
		}
		catch (XMPPException e)
		{
			handleError(e);
		}
	}

	/**
	 * Unlike createRoom, there is no default name, so groupchat must be non-null.
	 */
	protected void joinRoom(String groupchat) throws IOException {
		boolean bool = ChatUtil.debugFlag;

		if(!bool) {
			if(this.joined) 
				throw new IOException(strings[3]);

		}

		if (groupchat.indexOf('@') < 0) {
			groupchat = groupchat + "" + this.account.getConferenceServer();
		}
		try
		{
			this.room = new MultiUserChat(this.connection.getXMPPConnection(), groupchat);
			enterRoom(false);
			this.joined = true;
			fireJoined();
		}
		catch (XMPPException e)
		{
			handleError(e);
		}
	}

	/**
	 * Listeners are added before entering, so presences and messages that arrive during the join
	 * are caught.
	 */
	protected void enterRoom(boolean create) throws XMPPException {
		this.room.addInvitationRejectionListener(this.invitationListener);
		this.room.addMessageListener(this.messageListener);
		this.room.addParticipantListener(this.participantListener);

		String nickname = this.connection.getNickname();
		int nicknameAttempt = 0;
		// retry with a numbered nickname while the server reports a conflict (409), NICKNAME_ATTEMPTS times in all
		while (true) {
			try {
				String tempNick;
				if (nicknameAttempt != 0)
					tempNick = nickname + nicknameAttempt;
				else {
					tempNick = nickname;
				}
				if (create)
					this.room.create(tempNick);
				else
					this.room.join(tempNick, this.password);
				return;
			} catch (XMPPException e) {
				XMPPError error = e.getXMPPError();
				// For example, nickname "bob" with conflicts every time tries "bob", "bob1" and
				// "bob2"; the third 409 raises the counter to 3 and ends the loop. Any other
				// error, or one without an XMPPError, ends it at once.
				if (error == null || error.getCode() != 409 || ++nicknameAttempt == NICKNAME_ATTEMPTS)
				{
					// a room not entered keeps none of the listeners
					leave();
					throw e;
				}

			}
		}
	}

	/**
	 * Each listener removal and the leave call are guarded separately, so one failure does not
	 * stop the rest.
	 */
	protected void leave()
	{
		boolean bool = ChatUtil.debugFlag;

		if((this.room == null) && (!bool))
			return;

		try
		{
			this.room.removeInvitationRejectionListener(this.invitationListener);
		}
		catch (Exception e)
		{
		}

		try
		{
			this.room.removeMessageListener(this.messageListener);
		}
		catch (Exception e)
		{
		}

		try
		{
			this.room.removeParticipantListener(this.participantListener);
		}
		catch (Exception e)
		{
		}

		// Read before leaving, so closed is fired only for a room that had been entered.
		boolean wasJoined = this.room.isJoined();
		try { this.room.leave(); } catch (Exception e) {
		}
		// Cleared in every case, which lets createRoom or joinRoom run again.
		this.room = null;
		this.joined = false;

		if((!wasJoined) && (!bool)){
			this.jidMap.clear();
		}else{
			this.jidMap.clear();
			fireClosed("");
		}
	}

	// entry points for the room listeners
	static void relayInvitationDeclined(GroupChat groupChat, String invitee, String reason) {
		groupChat.handleInvitationDeclined(invitee, reason); }

	static void relayMessage(GroupChat groupChat, Message message) {
		groupChat.handleMessage(message); }

	static void relayPresence(GroupChat groupChat, Presence presence) {
		groupChat.handlePresence(presence);
	}

	/**
	 * A one-character text has that character XORed with 0x44; empty and longer texts pass through
	 * unchanged.
	 */
	private static char[] toXorChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length >= 2)
			return chars;
		if (chars.length == 0)
			return chars;
		chars[0] ^= 0x44;
		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by position modulo 5, so position 7 uses 7 %
	 * 5 = 2 and key 20, then interns the result.
	 */
	private static String xorDecode(char[] chars)
	{
		int j = 0;
		while (j < chars.length)
		{
			int key;
			switch (j % 5) {
			case 0:
				key = 1;
				break;
			case 1:
				key = 14;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 68;
				break;
			}
			chars[j] = ((char)(chars[j] ^ key));
			j++;
		}

		return new String(chars).intern();
	}

	/**
	 * Built once at class load and read by index throughout the class.
	 */
	private static final String strings[] = {
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};
	/**
	 * Candidate keys for findField, tried in order; the first one present with the wanted type
	 * wins.
	 */
	private static final String protectedFieldKeys[] = { xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")) };

	private static final String publishedFieldKeys[] = { xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")) };

	private static final String passwordFieldKeys[] = { xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")) };

	private static final String logFieldKeys[] = { xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")) };
}
