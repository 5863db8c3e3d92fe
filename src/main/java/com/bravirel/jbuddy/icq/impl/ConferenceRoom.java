/*
 * Implements one ICQ chat room. Each room opens its own ChatConnection to the server session's
 * address, under a nick made unique by the ConferenceManager. Room, user and member listeners call
 * the static handle methods, which update the room's name, online flag, topic, mode and
 * participants and fire the base class's events. Entering blocks in awaitConnection, and
 * handleChannelJoined marks the room online. When the channel is left, the room reports why it
 * closed and disconnects.
 */
package com.bravirel.jbuddy.icq.impl;

import com.bravirel.core.chat.ChatConnection;
import com.bravirel.core.codec.CodecException;
import com.bravirel.core.codec.InfoPacket;
import com.bravirel.core.codec.ServerSession;
import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.conference.ConferenceBase;

import java.io.IOException;

/*!
 * An ICQ chat room: a channel entered by a connection of its own under a nick made by the conference manager.
 */
public class ConferenceRoom extends ConferenceBase {

  /**
   * A connection of this room alone, so leaving the room quits only it.
   */
  final ChatConnection session;

  private final ConferenceManager conferences;

  private final InfoPacket invitation;

  /**
   * Taken from the invitation, set again in enter, and replaced by the server's channel name in
   * handleChannelJoined.
   */
  private String name;

  private String topic;

  private String mode;

  /**
   * Kick text kept until the room closes. It is cleared on each join.
   */
  private String reason;

  private boolean online;

  public ConferenceRoom(ConferenceManager manager) {
    this(manager, null);
  }

  /*! A room this client is invited to. */
  public ConferenceRoom(ConferenceManager manager, InfoPacket invitation) {
    super(manager);
    conferences = manager;
    this.invitation = invitation;
    if (invitation != null)
      name = invitation.getName();
    // A unique nick per room lets the same client sit in several rooms at once.
    session = new ChatConnection(manager.generateUniqueNickName(), manager.chatSession.getName());
    AccessMarker marker = null;
    session.addChannelListener(new RoomStateListener(this, marker));
    session.addUserListener(new RoomEventListener(this, marker));
    session.addMemberListener(new RoomMemberListener(this, marker));
  }

  public String getName() {
    return name;
  }

  public String getClientName() {
    return session.getNickName();
  }

  public boolean isOnline() {
    return online;
  }

  public String getTopic() {
    return topic;
  }

  public String getMode() {
    return mode;
  }

  public void setTopic(String topic) throws IOException {
    ensureConnected();
    session.setTopic(name, topic);
  }

  protected void createRoom(String name) throws IOException {
    // A null or empty name gets a generated id from the manager.
    enter(name == null || name.length() == 0 ? conferences.generateUniqueId() : name);
  }

  protected void joinRoom(String name) throws IOException {
    enter(name);
  }

  protected void rejoin() throws IOException {
    // Rejoining needs the invitation this room was built from.
    enter(invitation.getName());
  }

  private void enter(String room) throws IOException {
    conferences.chatSession.checkConnected();
    // The room name is put into display form before use, and that form is what join, setTopic, say
    // and part send.
    name = conferences.toDisplayName(room);
    session.connect(ChatSession.getConnection(conferences.chatSession).getAddress());
    session.join(name);
    awaitConnection();
  }

  protected void leave() {
    // Part is sent only when the channel was joined. Quit always closes the connection.
    if (online)
      session.part(name, null);
    session.quit(null);
  }

  public void decline(String reason) throws IOException {
  }

  public void invite(String[] names, String message) throws IOException {
    ensureConnected();
    ServerSession connection = ChatSession.getConnection(conferences.chatSession);
    // One packet, naming this client and the room, is sent to every invitee. A CodecException
    // stops the loop, and invitees before the failing one have already been sent it.
    InfoPacket packet = new InfoPacket(conferences.chatSession.getName(), InfoPacketHandler.decodedString, name);
    try {
      for (int i = 0; i < names.length; ++i)
        connection.sendInfo(names[i], packet, message);
    } catch (CodecException e) {
      throw new IOException(e.getMessage());
    }
  }

  protected void handleMessage(IMessage message) throws IOException {
    session.say(name, message.getMessage());
  }

  /**
   * The server's channel name replaces the requested one, and the reason is reset so an old kick
   * text cannot label a later close.
   */
  static void handleChannelJoined(ConferenceRoom room, String name) {
    room.name = name;
    room.online = true;
    room.reason = null;
    room.fireJoined();
  }

  static void handleChannelLeft(ConferenceRoom room) {
    room.online = false;
    // fireClosed gets the kick text, or null when the room was left any other way.
    room.fireClosed(room.reason);
    room.disconnect();
  }

  static void handleDisconnected(ConferenceRoom room) {
    // A dropped connection closes the room only if it had joined, so a failed entry fires no
    // close.
    if (room.online)
      handleChannelLeft(room);
  }

  static void handleTopicChanged(ConferenceRoom room, String topic) {
    room.topic = topic;
    room.fireNotice(topic);
  }

  static void handleModeChanged(ConferenceRoom room, String mode) {
    room.mode = mode;
    room.fireNotice(mode);
  }

  static void handleNamesReceived(ConferenceRoom room, String[] names) {
    for (int i = 0; i < names.length; ++i) {
      // This client's own nick is skipped, so it is never listed as its own participant.
      if (!names[i].equals(room.getClientName()))
        room.addParticipant(room.getOrCreateBuddy(names[i]));
    }
  }

  static void handleUserJoined(ConferenceRoom room, String user) {
    room.addParticipant(room.getOrCreateBuddy(user));
  }

  static void handleUserUpdated(ConferenceRoom room, String user) {
    room.addParticipant(room.getOrCreateBuddy(user));
  }

  static void handleUserParted(ConferenceRoom room, String user, String text) {
    room.removeParticipant(user);
  }

  static void handleUserQuit(ConferenceRoom room, String user) {
    room.removeParticipant(user);
  }

  /*! The user kicked the target out; when this client is the target, the text is why the room closes. */
  static void handleUserKicked(ConferenceRoom room, String user, String target, String text) {
    // Being kicked only records the text. The close itself comes from the channel-left event. For
    // example, a kick of this nick with "flood" makes a later handleChannelLeft fire
    // closed("flood").
    if (target.equals(room.getClientName()))
      room.reason = text;
    else
      room.removeParticipant(target);
  }

  static void handleNickChanged(ConferenceRoom room, String user, String nick) {
    // A nick change is a removal of the old nick plus an addition of the new one.
    room.removeParticipant(user);
    room.addParticipant(room.getOrCreateBuddy(nick));
  }

  /*! The user id behind a nick: kept with the participant. */
  static void handleMemberJoined(ConferenceRoom room, InfoPacket packet) {
    // The sender's user id is stored on the buddy for that nick. The buddy is added only when
    // getBuddy finds none, so a participant already present is not added twice.
    BuddyEntry buddy = room.getOrCreateBuddy(packet.getName());
    buddy.setUserId(packet.getSender());
    if (room.getBuddy(packet.getName()) == null)
      room.addParticipant(buddy);
  }

  static void handleMemberUpdated(ConferenceRoom room, InfoPacket packet) {
    // Only nicks getBuddy already finds get their user id updated.
    if (room.getBuddy(packet.getName()) != null)
      room.getOrCreateBuddy(packet.getName()).setUserId(packet.getSender());
  }

  static void handleMemberLeft(ConferenceRoom room, InfoPacket packet) {
    room.removeParticipant(packet.getName());
  }

  static void handleMessageReceived(ConferenceRoom room, InfoPacket packet, String text) {
    room.fireMessage(room.getOrCreateBuddy(packet.getName()), text);
  }
}
