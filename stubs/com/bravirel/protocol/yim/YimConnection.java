// Stand-in for the Yahoo protocol's connection to its server. There is no server: the connections of one
// process opened to the same host and port reach each other by user name, for private messages, conference
// invitations and file offers, which arrive at the receiving connection's protected methods.
package com.bravirel.protocol.yim;

import com.bravirel.config2.ConnectionWrapper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class YimConnection extends ConnectionWrapper {
  private static final Map servers = new HashMap();
  private static int lastId;
  private final String server;
  private final String name;
  private final List conferences = new Vector();
  private volatile boolean open;

  public YimConnection(String host, int port, String name) {
    super(null);
    this.server = host + ":" + port;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /*! Sign on; a name already signed on to the server is refused. */
  public void open() throws IOException {
    synchronized (servers) {
      Map users = (Map) servers.get(server);
      if (users == null)
        servers.put(server, users = new HashMap());
      if (users.containsKey(name))
        throw new IOException(name + " is already signed on");
      users.put(name, this);
      open = true;
    }
  }

  public boolean isConnected() {
    return open;
  }

  /*! Sign off: this connection's conferences close. */
  public void close() {
    synchronized (servers) {
      Map users = (Map) servers.get(server);
      if (users != null && users.get(name) == this)
        users.remove(name);
      open = false;
    }
    Object[] sessions = conferences.toArray();
    conferences.clear();
    for (int i = 0; i < sessions.length; i++)
      ((YimConferenceSession) sessions[i]).close();
  }

  YimConnection find(String user) {
    synchronized (servers) {
      Map users = (Map) servers.get(server);
      return open && users != null ? (YimConnection) users.get(user) : null;
    }
  }

  /*! A new conference of a name the server chooses, not yet joined. */
  public YimConferenceSession createConference() {
    synchronized (servers) {
      return conference(name + "-" + ++lastId, new Vector());
    }
  }

  YimConferenceSession conference(String room, List members) {
    YimConferenceSession session = new YimConferenceSession(this, room, members);
    conferences.add(session);
    return session;
  }

  /*! A transfer that offers the file to the recipient once opened. */
  public YimTransferSession createTransfer(String recipient, File file) {
    return new YimTransferSession(this, recipient, file);
  }

  public void sendMessage(String to, String text) throws IOException {
    YimConnection c = find(to);
    if (c == null)
      throw new IOException(to + " is not signed on");
    c.messageReceived(name, text);
  }

  protected void invitationReceived(YimConferenceInvite invite) {
  }

  protected void transferReceived(YimTransferSession session) {
  }

  protected void messageReceived(String from, String text) {
  }
}
