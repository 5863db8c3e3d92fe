/*
 * Runs one MSN conference over a switchboard session that this client either opened or was invited
 * to. createRoom makes a fresh numbered session and registers it. An invitation instead goes
 * through invited(), and then rejoin() registers the session and announces the client with JOI.
 * Outgoing traffic goes through the session's send, or straight to one user through
 * MsnSession.deliver. Commands the session receives come back to receive(), which turns them into
 * conference events.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.conference.ConferenceBase;
import com.bravirel.jbuddy.conference.IConference;

import java.io.IOException;

/*!
 * @class MsnConference
 *
 * An MSN conference: a switchboard session (MsnSession) that the client opens and invites buddies
 * to, or that it was invited to. It has no name of its own: its name is the session id.
 */
public class MsnConference extends ConferenceBase {
  private final ParseOptions options;
  private MsnSession session;
  private String inviter;
  private volatile boolean online;

  public MsnConference(ParseOptions client, boolean outgoing) {
    super(client.conferences);
    this.options = client;
  }

  public IConference getConference() {
    return this;
  }

  public String getName() {
    // Null until createRoom or invited has made the session; after that the name is the numeric
    // session id as text.
    return session == null ? null : String.valueOf(session.id);
  }

  public boolean isOnline() {
    return online;
  }

  /**
   * The requested name is not used; the id comes from the process-wide counter. Registering in
   * options.sessions is what lets ParseOptions.receive route later commands for this id back here.
   */
  protected void createRoom(String name) throws IOException {
    options.checkConnected();
    session = new MsnSession(options, MsnSession.nextId());
    session.conference = this;
    options.sessions.add(session);
    online = true;
    fireJoined();
  }

  protected void joinRoom(String name) throws IOException {
    throw new IOException("an MSN conference is joined by invitation");
  }

  /*! The invitation to session id from the inviter: the message, then who is in the session. */
  void invited(long id, String from, String[] body) {
    session = new MsnSession(options, id);
    session.conference = this;
    inviter = from;
    for (int i = 1; i < body.length; i++)
      session.participants.addElement(body[i]);
  }

  /**
   * Requires invited() to have run first, because it uses the session that call built. JOI goes to
   * every listed member, and each one adds this client to its own participant list.
   */
  protected void rejoin() throws IOException {
    options.sessions.add(session);
    session.send("JOI", null);
    online = true;
    Object[] names = session.participants.toArray();
    for (int i = 0; i < names.length; i++)
      addParticipant(getOrCreateBuddy((String)names[i]));
    fireJoined();
  }

  public void decline(String reason) throws IOException {
    // Sent straight to the inviter with the session id, because a declining client never joined
    // the session.
    MsnSession.deliver(options.getName(), inviter, session.id, "DCL", reason);
  }

  public void invite(String[] names, String message) throws IOException {
    ensureConnected();
    Object[] members = session.participants.toArray();
    // Body layout is message, own name, then current members: with members a and b it is [msg, me,
    // a, b], so the invitee's invited() records me, a and b as participants.
    String[] body = new String[members.length + 2];
    body[0] = message;
    body[1] = options.getName();
    System.arraycopy(members, 0, body, 2, members.length);
    for (int i = 0; i < names.length; i++)
      MsnSession.deliver(options.getName(), names[i], session.id, "RNG", body);
  }

  protected void leave() {
    // The online guard makes a second leave a no-op, so BYE is sent only once.
    if (!online)
      return;
    online = false;
    session.close();
  }

  protected void handleMessage(IMessage message) throws IOException {
    session.send("MSG", message.getMessage());
  }

  /**
   * Commands other than MSG, JOI, BYE and DCL are ignored; the session has already updated its
   * participant list for JOI and BYE before this runs.
   */
  void receive(String from, String command, Object body) {
    if (command.equals("MSG"))
      fireMessage(getOrCreateBuddy(from), (String)body);
    else if (command.equals("JOI"))
      addParticipant(getOrCreateBuddy(from));
    else if (command.equals("BYE"))
      removeParticipant(from);
    else if (command.equals("DCL"))
      fireInviteDeclined(getOrCreateBuddy(from), (String)body);
  }
}
