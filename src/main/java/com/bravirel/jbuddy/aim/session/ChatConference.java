/*
 * Represents one AIM chat room as a conference built on an ACC IM session that ImClient opens,
 * accepts, declines or closes. Outgoing messages and invitations are encoded as rich content and
 * sent into that session. The manager routes session callbacks in: state changes, participant
 * joins, renames and departures, incoming messages and invite results. These keep the participant
 * list and the online flag current. createRoom, joinRoom and rejoin start or accept the session
 * and then call awaitConnection. onStateChanged(Online) fills in the room name and participants
 * before firing joined; Offline disconnects and fires closed.
 */
package com.bravirel.jbuddy.aim.session;

import com.aol.acc.AccException;
import com.aol.acc.AccImSession;
import com.aol.acc.AccParticipant;
import com.aol.acc.AccParticipantProp;
import com.aol.acc.AccResult;
import com.aol.acc.AccSecondarySessionState;
import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.conference.ConferenceBase;
import com.bravirel.jbuddy.richcontent.HtmlContentParser2;
import com.bravirel.jbuddy.richcontent.RichContent;
import com.bravirel.jbuddy.richcontent.RichContentCodec;

import java.io.IOException;

/**
 * AIM chat conference.
 */
public class ChatConference extends ConferenceBase {

  /**
   * Used for rooms created on this side; imSession stays null until joinRoom creates it, so
   * decline, rejoin and leave do nothing before that.
   */
  public ChatConference (ChatConferenceManager manager) {
    super (manager);
    this.manager = manager;
    this.client = manager.client;
  }

  /**
   * Used for a received proposal: keeps the proposed session and reads its room name at once, so
   * getName works before the room is joined.
   */
  public ChatConference (ChatConferenceManager manager, AccImSession imSession)
      throws AccException {
    this (manager);
    this.imSession = imSession;
    this.chatRoomName = imSession.getChatRoomName ();
  }

  public String getName () {
    return chatRoomName;
  }

  public boolean isOnline () {
    return online;
  }

  /**
   * Declining needs a session; errors are logged instead of thrown, and the reason is not passed
   * to the client.
   */
  public void decline (String reason) throws IOException {
    if (imSession != null) {
      try {
        client.declineSession (imSession);
      } catch (Throwable e) {
        AimUtils.logError (e);
      }
    }
  }

  /**
   * The message is wrapped as rich content and encoded once, then sent as the invitation text to
   * each buddy in turn. The first failure becomes an IOException and stops the loop, so later
   * buddies are not invited.
   */
  public void invite (String [] buddyNames, String message) throws IOException {
    ensureConnected ();
    try {
      // encode message in special form
      RichContent richContent = new RichContent ();
      richContent.append (message);
      RichContentCodec codec = RichContentCodec.getCodec ();
      String serializedMessage = codec.encode (richContent);
      for (String buddyName : buddyNames) {
        client.inviteBuddy (imSession, buddyName, serializedMessage);
      }
    } catch (Throwable e) {
      throw ImClient.ioError (e);
    }
  }

  /**
   * Rejoining means accepting the proposed session and then waiting for the connection; without a
   * session nothing happens.
   */
  protected void rejoin () throws IOException {
    if (imSession != null) {
      // session proposal code
      try {
        client.acceptSession (imSession);
      } catch (Throwable e) {
        throw e;
      }
      awaitConnection ();
    }
  }

  /**
   * A null or empty name is replaced by a random name that no conference of this manager uses yet.
   */
  protected void createRoom (String roomName) throws IOException {
    if (roomName == null || roomName.length () == 0) {
      roomName = manager.generateUniqueName ();
    }
    joinRoom (roomName);
  }

  /**
   * prepareSession runs before the session is created; a creation error is rethrown as IOException
   * before any waiting.
   */
  protected void joinRoom (String chatRoomName) throws IOException {
    client.prepareSession ();
    try {
      this.imSession = client.createSession (chatRoomName);
    } catch (Throwable e) {
      throw ImClient.ioError (e);
    }
    awaitConnection ();
  }

  /**
   * online is cleared even if closing the session throws.
   */
  protected void leave () {
    if (imSession != null) {
      try {
        client.closeSession (imSession);
      } catch (Throwable e) {
        // ignored, the conference goes offline anyway
      }
      online = false;
    }
  }

  /**
   * Only instant messages and auto responses reach the room; other message types are dropped
   * without error.
   */
  protected void handleMessage (IMessage message) throws IOException {
    switch (message.getType ()) {
      case IMessage.IM:
      case IMessage.AUTO_RESPONSE:
        deliverMessage (message);
        break;
    }
  }

  /**
   * A failed invite adds a placeholder participant keyed by the failure text and shown under the
   * buddy's name, e.g. a failed invite of bob adds an entry named "could not invite bob" displayed
   * as "bob".
   */
  void onInviteResult (String buddyName, int errorCode,
                       AccResult result) throws AccException {
    if (result != AccResult.ACC_S_OK) {
      String strError = describeFailure (buddyName);
      BuddyEntry buddy = new BuddyEntry (client, strError);
      buddy.setDisplayName (buddyName);
      addParticipant (buddy);
    }
  }

  /**
   * Finds the existing entry by the old name and only changes its display name, so the entry keeps
   * the key it was added under.
   */
  void onParticipantUpdated (AccParticipant oldParticipant, AccParticipant newParticipant,
                             AccParticipantProp prop) throws AccException {
    BuddyEntry buddy = (BuddyEntry) getBuddy (oldParticipant.getName ());
    applyParticipantName (buddy, newParticipant);
    addParticipant (buddy);
  }

  /**
   * Reuses or creates the entry keyed by the participant's current name, then refreshes its
   * display name.
   */
  void addParticipant (AccParticipant participant) throws AccException {
    BuddyEntry buddy = getOrCreateBuddy (participant.getName ());
    applyParticipantName (buddy, participant);
    addParticipant (buddy);
  }

  void onParticipantLeft (AccParticipant participant, AccResult result, String roomName,
                          String reason) throws AccException {
    // a renamed participant stays under its first name: find it by the name it shows now
    for (IBuddy buddy : getParticipants ()) {
      if (participant.getName ().equals (((BuddyEntry) buddy).getDisplayName ())) {
        removeParticipant (buddy.getName ());
      }
    }
  }

  /**
   * Offline disconnects before firing closed with a text describing the reason. Online reloads the
   * room name and registers every current participant before setting online and firing joined.
   * Other states are ignored.
   */
  void onStateChanged (AccSecondarySessionState newStatus,
                       AccResult reason) throws AccException {
    if (newStatus == AccSecondarySessionState.Offline) {
      disconnect ();
      fireClosed (AimUtils.describe (reason));
    } else if (newStatus == AccSecondarySessionState.Online) {
      chatRoomName = imSession.getChatRoomName ();
      AccParticipant [] participants = imSession.getParticipants ();
      for (AccParticipant participant : participants) {
        addParticipant (participant);
      }
      online = true;
      fireJoined ();
    }
  }

  /**
   * Incoming text becomes an IM from the sender to this client, with HtmlContentParser2 set as the
   * parser for its content.
   */
  void onMessage (AccParticipant sender, String text) throws AccException {
    RichMessage message = RichMessage.create (client, IMessage.IM, sender.getName (), getClientName (), text);
    message.setParser (HtmlContentParser2.getInstance ());
    fireMessageReceived (message);
  }

  private String describeFailure (String buddyName) {
    return "could not invite " + buddyName;
  }

  /**
   * When the message carries rich content, it is encoded with the shared codec before the message
   * text is read and sent. Any failure is rethrown as IOException.
   */
  private void deliverMessage (IMessage message) throws IOException {
    RichContent richContent = null;
    try {
      richContent = message.getRichContent ();
      if (richContent != null) {
        ((RichMessage) message).encodeContent (RichContentCodec.getCodec ());
      }
      client.sendMessage (imSession, message.getMessage (), false);
    } catch (Throwable e) {
      throw ImClient.ioError (e);
    }
  }

  private void applyParticipantName (BuddyEntry buddy,
                                     AccParticipant participant) throws AccException {
    buddy.setDisplayName (participant.getName ());
  }

  ImClient client;
  ChatConferenceManager manager;
  String chatRoomName;
  boolean online;
  AccImSession imSession;
}
