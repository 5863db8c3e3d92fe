package com.bravirel.jbuddy.conference;

import com.bravirel.jbuddy.AbstractSession;
import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IClient;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/*!
 * @class ConferenceBase
 *
 * The base of every conference: its participants, its events (to the listeners of its service)
 * and the create, join, accept, leave and send steps that each protocol fills in.
 */
public abstract class ConferenceBase implements IConference {
  protected final ConferenceManagerBase manager;
  protected final AbstractSession client;
  private final Map participants = Collections.synchronizedMap(new LinkedHashMap());
  private boolean joined;
  private boolean closed;
  private String closeReason;

  protected ConferenceBase(ConferenceManagerBase manager) {
    this.manager = manager;
    this.client = manager.client;
  }

  public IClient getClient() {
    return client;
  }

  public String getClientName() {
    return client.getName();
  }

  public String getDisplayName() {
    return getName();
  }

  public IBuddy[] getParticipants() {
    synchronized (participants) {
      return (IBuddy[]) participants.values().toArray(new IBuddy[0]);
    }
  }

  public IBuddy getBuddy(String name) {
    return (IBuddy) participants.get(name);
  }

  /*! The participant of this name, or a new entry for it (not yet a participant). */
  public BuddyEntry getOrCreateBuddy(String name) {
    IBuddy buddy = getBuddy(name);
    return buddy instanceof BuddyEntry ? (BuddyEntry) buddy : new BuddyEntry(client, name);
  }

  /*! Add or update a participant and tell the listeners. */
  protected void addParticipant(IBuddy buddy) {
    participants.put(buddy.getName(), buddy);
    ConferenceServiceEvent event = event();
    event.buddy = buddy;
    manager.listener().participantJoined(event);
  }

  protected void removeParticipant(String name) {
    IBuddy buddy = (IBuddy) participants.remove(name);
    if (buddy == null)
      return;
    ConferenceServiceEvent event = event();
    event.buddy = buddy;
    manager.listener().participantLeft(event);
  }

  void create(String name) throws IOException {
    manager.addConference(this);
    try {
      createRoom(name);
    } catch (IOException e) {
      manager.removeConference(this);
      throw e;
    }
  }

  void join(String name) throws IOException {
    manager.addConference(this);
    try {
      joinRoom(name);
    } catch (IOException e) {
      manager.removeConference(this);
      throw e;
    }
  }

  public void accept() throws IOException {
    manager.addConference(this);
    try {
      rejoin();
    } catch (IOException e) {
      manager.removeConference(this);
      throw e;
    }
  }

  public void sendMessage(IMessage message) throws IOException {
    ensureConnected();
    handleMessage(message);
  }

  public void disconnect() {
    manager.removeConference(this);
    leave();
    participants.clear();
    synchronized (this) {
      joined = false;
    }
  }

  /*! Create the room under this name (empty: a name of the protocol's choice) and enter it. */
  protected abstract void createRoom(String name) throws IOException;

  /*! Enter the existing room of this name. */
  protected abstract void joinRoom(String name) throws IOException;

  /*! Enter the room this conference was invited to. */
  protected abstract void rejoin() throws IOException;

  /*! Leave the room. */
  protected abstract void leave();

  /*! Send the message to the room. */
  protected abstract void handleMessage(IMessage message) throws IOException;

  protected void ensureConnected() throws IOException {
    if (!isOnline())
      throw new IOException("conference " + getName() + " is not online");
  }

  /*! Wait until the conference is joined; throws with the reason when it closed instead. */
  protected synchronized void awaitConnection() throws IOException {
    while (!joined && !closed) {
      try {
        wait();
      } catch (InterruptedException e) {
        throw new IOException(e.toString());
      }
    }
    if (!joined)
      throw new IOException(closeReason);
  }

  /*! The conference is joined: waiters go on, the listeners are told once. */
  protected void fireJoined() {
    synchronized (this) {
      if (joined)
        return;
      joined = true;
      closed = false;
      notifyAll();
    }
    manager.notifyJoined(this);
  }

  protected void fireClosed(String reason) {
    synchronized (this) {
      joined = false;
      closed = true;
      closeReason = reason;
      notifyAll();
    }
    ConferenceServiceEvent event = event();
    event.reason = reason;
    manager.listener().closed(event);
  }

  protected void fireMessageReceived(IMessage message) {
    ConferenceServiceEvent event = event();
    event.buddy = getBuddy(message.getSender());
    event.message = message;
    manager.listener().messageReceived(event);
  }

  /*! A plain text message from a participant. */
  protected void fireMessage(IBuddy from, String text) {
    fireMessageReceived(RichMessage.create(client, IMessage.IM, from.getName(), getClientName(), text));
  }

  protected void fireNotice(String text) {
    ConferenceServiceEvent event = event();
    event.reason = text;
    manager.listener().noticeReceived(event);
  }

  protected void fireInviteDeclined(IBuddy buddy, String reason) {
    ConferenceServiceEvent event = event();
    event.buddy = buddy;
    event.reason = reason;
    manager.listener().invitationDeclined(event);
  }

  private ConferenceServiceEvent event() {
    ConferenceServiceEvent event = new ConferenceServiceEvent(manager);
    event.conference = this;
    return event;
  }
}
