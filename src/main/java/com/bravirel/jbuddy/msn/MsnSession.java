package com.bravirel.jbuddy.msn;

import com.bravirel.config2.IdentifiedList;
import com.bravirel.protocol.messenger.invite.InviteConnection;

import java.io.IOException;
import java.util.Vector;

/*!
 * @class MsnSession
 *
 * A switchboard session of the client: a numbered session whose messages go to all the other
 * participants. A conversation has one participant; a conference (MsnConference) any number.
 */
public class MsnSession implements IdentifiedList.Identified {
  private static long lastId;

  final ParseOptions client;
  final long id;
  final Vector participants = new Vector();
  MsnConference conference;

  MsnSession(ParseOptions client, long id) {
    this.client = client;
    this.id = id;
  }

  static synchronized long nextId() {
    return ++lastId;
  }

  public long getId() {
    return id;
  }

  /*! Sends the command to every other participant. */
  void send(String command, Object body) throws IOException {
    Object[] to = participants.toArray();
    for (int i = 0; i < to.length; i++)
      deliver(client.getName(), (String)to[i], id, command, body);
  }

  /*!
   * The switchboard's part: hands the command to the user's client. The switchboard server is not
   * rebuilt; the stand-in invitation link finds the signed-on clients of this process.
   */
  static void deliver(String from, String to, long id, String command, Object body) throws IOException {
    InviteConnection link = InviteConnection.find(to);
    if (link == null)
      throw new IOException(to + " is not online");
    ((ParseOptions)link.getClient()).receive(from, id, command, body);
  }

  void receive(String from, String command, Object body) {
    if (command.equals("JOI") && !participants.contains(from))
      participants.addElement(from);
    if (command.equals("BYE")) {
      participants.removeElement(from);
      if (conference == null)
        client.conversationEnded(from);
    }
    if (conference != null)
      conference.receive(from, command, body);
    else if (command.equals("MSG"))
      client.messageReceived(from, (String)body);
  }

  /*! Leaves the session. */
  void close() {
    try {
      send("BYE", null);
    } catch (IOException e) {
      client.getLogger().warn(e);
    }
    participants.clear();
  }
}
