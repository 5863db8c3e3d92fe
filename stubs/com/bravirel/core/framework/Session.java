// Stand-in for the messaging framework under the protocol-80 client: a login's session on a server. There is
// no server: the sessions of one process that opened the same server name reach each other by login name,
// and each session tells its listeners of its connection, messages, conversations and server notices.
package com.bravirel.core.framework;

import com.bravirel.core.framework.events.ChatEvent;
import com.bravirel.core.framework.events.ConnectionAdapter;
import com.bravirel.core.framework.events.ConnectionEvent;
import com.bravirel.core.framework.events.MessageAdapter;
import com.bravirel.core.framework.events.MessageEvent;
import com.bravirel.core.framework.events.NotificationAdapter;
import com.bravirel.core.framework.events.NotificationEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Session {
  private static final Map servers = new HashMap();
  private static int lastId;
  private final String login;
  private final List connectionListeners = new ArrayList();
  private final List messageListeners = new ArrayList();
  private final List notificationListeners = new ArrayList();
  private final Set chats = new HashSet();
  private Map server;
  private String id;

  public Session(String login) {
    this.login = login;
  }

  public String getLogin() {
    return login;
  }

  public String getId() {
    return id;
  }

  public void addConnectionListener(ConnectionAdapter l) {
    connectionListeners.add(l);
  }

  public void addMessageListener(MessageAdapter l) {
    messageListeners.add(l);
  }

  public void addNotificationListener(NotificationAdapter l) {
    notificationListeners.add(l);
  }

  /** Signs the login on to the server of this name; the others there are told. */
  public void open(String serverName) throws IOException {
    List others;
    synchronized (Session.class) {
      Map users = (Map) servers.get(serverName);
      if (users == null)
        servers.put(serverName, users = new HashMap());
      if (users.containsKey(login))
        throw new IOException(login + " is already signed on to " + serverName);
      others = new ArrayList(users.values());
      users.put(login, this);
      server = users;
      id = serverName + "/" + (++lastId);
    }
    for (Iterator it = connectionListeners.iterator(); it.hasNext();)
      ((ConnectionAdapter) it.next()).connectionChanged(new ConnectionEvent(this, true));
    for (Iterator it = others.iterator(); it.hasNext();)
      ((Session) it.next()).notice("online", login);
  }

  /** Signs off: the others are told, and those in a conversation with this login see it change. */
  public void close() {
    List others;
    synchronized (Session.class) {
      if (server == null)
        return;
      server.remove(login);
      others = new ArrayList(server.values());
      server = null;
      chats.clear();
    }
    for (Iterator it = connectionListeners.iterator(); it.hasNext();)
      ((ConnectionAdapter) it.next()).connectionChanged(new ConnectionEvent(this, false));
    for (Iterator it = others.iterator(); it.hasNext();) {
      Session other = (Session) it.next();
      other.notice("offline", login);
      if (other.chats.contains(login))
        other.chat(2, login);
    }
  }

  /** Sends a message, opening a conversation on both sides if there is none. */
  public void send(String to, String text) {
    Session peer;
    synchronized (Session.class) {
      peer = server == null ? null : (Session) server.get(to);
    }
    if (peer == null) {
      MessageEvent failed = new MessageEvent(this, login, to, text, server == null ? "not signed on" : to + " is not signed on");
      for (Iterator it = messageListeners.iterator(); it.hasNext();)
        ((MessageAdapter) it.next()).messageFailed(failed);
      return;
    }
    if (chats.add(to))
      chat(1, to);
    if (peer.chats.add(login))
      peer.chat(1, login);
    MessageEvent event = new MessageEvent(this, login, to, text, null);
    for (Iterator it = peer.messageListeners.iterator(); it.hasNext();)
      ((MessageAdapter) it.next()).messageReceived(event);
    for (Iterator it = messageListeners.iterator(); it.hasNext();)
      ((MessageAdapter) it.next()).messageSent(event);
  }

  /** Ends the conversation with that login on both sides. */
  public void endChat(String with) {
    if (!chats.remove(with))
      return;
    chat(3, with);
    Session peer;
    synchronized (Session.class) {
      peer = server == null ? null : (Session) server.get(with);
    }
    if (peer != null && peer.chats.remove(login))
      peer.chat(3, login);
  }

  private void chat(int kind, String with) {
    ChatEvent event = new ChatEvent(this, with);
    for (Iterator it = messageListeners.iterator(); it.hasNext();) {
      MessageAdapter l = (MessageAdapter) it.next();
      if (kind == 1)
        l.chatOpened(event);
      else if (kind == 2)
        l.chatUpdated(event);
      else
        l.chatClosed(event);
    }
  }

  private void notice(String type, String text) {
    for (Iterator it = notificationListeners.iterator(); it.hasNext();)
      ((NotificationAdapter) it.next()).notificationReceived(new NotificationEvent(this, type, text));
  }
}
