// Stand-in for the ICQ transport library: a user's session on a server. There is no server: the sessions of one
// process that open the same address reach each other by user id. A session keeps its status; an info packet
// sent to a user first opens a session with the sender at the user's handler (event 14), then reaches the
// user's info listeners; a reply reaches the handler of the user it is sent to (event 15).
package com.bravirel.core.codec;

import com.bravirel.codec.EventContext;
import com.bravirel.codec.SessionWrapper;
import com.bravirel.core.codec.events.InfoEvent;
import com.bravirel.core.codec.events.InfoEventAdapter;
import com.bravirel.jbuddy.handler.SessionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServerSession {
  private static final Map servers = new HashMap();
  private final String user;
  private final List infoListeners = new ArrayList();
  private SessionHandler handler = new SessionHandler(null);
  private Map server;
  private String address;
  private int status;

  public ServerSession(String user) {
    this.user = user;
  }

  public String getUser() {
    return user;
  }

  public String getAddress() {
    return address;
  }

  public void setHandler(SessionHandler handler) {
    this.handler = handler;
  }

  public void addInfoListener(InfoEventAdapter l) {
    infoListeners.add(l);
  }

  public void open(String address) throws CodecException {
    synchronized (ServerSession.class) {
      Map users = (Map) servers.get(address);
      if (users == null)
        servers.put(address, users = new HashMap());
      if (users.containsKey(user))
        throw new CodecException(user + " is already signed on to " + address);
      users.put(user, this);
      server = users;
      this.address = address;
    }
    handler.sessionOpened(this);
  }

  public void close() {
    synchronized (ServerSession.class) {
      if (server != null)
        server.remove(user);
      server = null;
    }
  }

  /** Checks that the session is signed on. */
  public void prepare() throws CodecException {
    if (server == null)
      throw new CodecException(user + " is not signed on");
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) throws CodecException {
    prepare();
    this.status = status;
  }

  public void sendReply(String to, Reply reply) throws CodecException {
    ServerSession peer = peer(to);
    peer.handler.handleEvent(peer, new SessionWrapper(user), new EventContext(15));
  }

  public void sendInfo(String to, InfoPacket packet, String text) throws CodecException {
    ServerSession peer = peer(to);
    peer.handler.handleEvent(peer, new SessionWrapper(user), new EventContext(14));
    for (Iterator it = peer.infoListeners.iterator(); it.hasNext();)
      ((InfoEventAdapter) it.next()).infoReceived(new InfoEvent(peer, packet, text));
  }

  private ServerSession peer(String to) throws CodecException {
    prepare();
    synchronized (ServerSession.class) {
      ServerSession peer = (ServerSession) server.get(to);
      if (peer == null)
        throw new CodecException(to + " is not signed on");
      return peer;
    }
  }
}
