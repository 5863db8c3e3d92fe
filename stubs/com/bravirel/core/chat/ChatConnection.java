// Stand-in for the chat-room transport under the ICQ client (IRC-like: channels with a topic and modes, users by
// nick). There is no server: the connections of one process that connect to the same address share its
// channels, and each connection tells its listeners, as they happen, what happens in its channels: channel
// events, the other users' joins, parts, kicks, nick changes and quits, and member packets (the user id behind
// a nick, and the messages).
package com.bravirel.core.chat;

import com.bravirel.core.codec.InfoPacket;
import com.bravirel.core.codec.events.InfoEvent;
import com.bravirel.core.codec.events.MemberEventAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatConnection {
  private static final int JOINED = 0, LEFT = 1, TOPIC = 2, MODE = 3, DISCONNECTED = 4, NAMES = 5;
  private static final int KICKED = 1, PARTED = 2, NICK = 3, QUIT = 4, UPDATED = 5, MESSAGE = 6;
  private static final Map networks = new HashMap();
  private final String user;
  private String nick;
  private Map channels;
  private final List joined = new ArrayList();
  private final List channelListeners = new ArrayList();
  private final List userListeners = new ArrayList();
  private final List memberListeners = new ArrayList();

  public ChatConnection(String nick, String user) {
    this.nick = nick;
    this.user = user;
  }

  public String getNickName() {
    return nick;
  }

  public boolean isConnected() {
    return channels != null;
  }

  public void addChannelListener(ChannelEventAdapter l) {
    channelListeners.add(l);
  }

  public void addUserListener(UserEventAdapter l) {
    userListeners.add(l);
  }

  public void addMemberListener(MemberEventAdapter l) {
    memberListeners.add(l);
  }

  public void connect(String address) {
    synchronized (ChatConnection.class) {
      channels = (Map) networks.get(address);
      if (channels == null)
        networks.put(address, channels = new HashMap());
    }
  }

  /** Enters the channel, making it if it is empty. */
  public void join(String name) throws IOException {
    synchronized (ChatConnection.class) {
      if (channels == null)
        throw new IOException(nick + " is not connected");
      String key = ChannelNames.normalize(name);
      Channel c = (Channel) channels.get(key);
      if (c == null)
        channels.put(key, c = new Channel(name));
      if (c.members.contains(this))
        return;
      List others = new ArrayList(c.members);
      c.members.add(this);
      joined.add(c);
      String[] names = new String[c.members.size()];
      for (int i = 0; i < names.length; ++i)
        names[i] = ((ChatConnection) c.members.get(i)).nick;
      channel(JOINED, new ChatEvent(this, c, nick, null, null, null));
      channel(NAMES, new ChatEvent(this, c, nick, null, null, names));
      if (c.topic != null)
        channel(TOPIC, new ChatEvent(this, c, null, null, c.topic, null));
      for (Iterator it = others.iterator(); it.hasNext();) {
        ChatConnection o = (ChatConnection) it.next();
        o.user(JOINED, new ChatEvent(o, c, nick, null, null, null));
        o.member(JOINED, this, null);
        member(JOINED, o, null);
      }
    }
  }

  public void part(String name, String text) {
    synchronized (ChatConnection.class) {
      Channel c = find(name);
      if (c == null)
        return;
      remove(c);
      for (Iterator it = c.members.iterator(); it.hasNext();) {
        ChatConnection o = (ChatConnection) it.next();
        o.user(PARTED, new ChatEvent(o, c, nick, null, text, null));
        o.member(LEFT, this, null);
      }
      channel(LEFT, new ChatEvent(this, c, nick, null, text, null));
    }
  }

  /** Says the text in the channel: the others there get it from this member. */
  public void say(String name, String text) throws IOException {
    synchronized (ChatConnection.class) {
      Channel c = find(name);
      if (c == null)
        throw new IOException(nick + " is not in " + name);
      for (Iterator it = c.members.iterator(); it.hasNext();) {
        ChatConnection o = (ChatConnection) it.next();
        if (o != this)
          o.member(MESSAGE, this, text);
      }
    }
  }

  public void setTopic(String name, String topic) throws IOException {
    synchronized (ChatConnection.class) {
      Channel c = find(name);
      if (c == null)
        throw new IOException(nick + " is not in " + name);
      c.topic = topic;
      for (Iterator it = c.members.iterator(); it.hasNext();) {
        ChatConnection o = (ChatConnection) it.next();
        o.channel(TOPIC, new ChatEvent(o, c, nick, null, topic, null));
      }
    }
  }

  /** Sets channel modes; modes with a nick after them ("+o nick") change that member. */
  public void setMode(String name, String mode) throws IOException {
    synchronized (ChatConnection.class) {
      Channel c = find(name);
      if (c == null)
        throw new IOException(nick + " is not in " + name);
      String[] words = mode.split(" ");
      ChatConnection target = words.length > 1 ? member(c, words[1]) : null;
      for (Iterator it = c.members.iterator(); it.hasNext();) {
        ChatConnection o = (ChatConnection) it.next();
        o.channel(MODE, new ChatEvent(o, c, nick, null, mode, null));
        if (target != null && o != target) {
          o.user(UPDATED, new ChatEvent(o, c, target.nick, null, mode, null));
          o.member(UPDATED, target, mode);
        }
      }
    }
  }

  public void kick(String name, String target, String text) throws IOException {
    synchronized (ChatConnection.class) {
      Channel c = find(name);
      ChatConnection t = c == null ? null : member(c, target);
      if (t == null)
        throw new IOException(target + " is not in " + name);
      for (Iterator it = c.members.iterator(); it.hasNext();) {
        ChatConnection o = (ChatConnection) it.next();
        o.user(KICKED, new ChatEvent(o, c, nick, target, text, null));
      }
      t.remove(c);
      t.channel(LEFT, new ChatEvent(t, c, target, null, text, null));
    }
  }

  public void changeNick(String newNick) {
    synchronized (ChatConnection.class) {
      String old = nick;
      nick = newNick;
      for (Iterator it = joined.iterator(); it.hasNext();) {
        Channel c = (Channel) it.next();
        for (Iterator m = c.members.iterator(); m.hasNext();) {
          ChatConnection o = (ChatConnection) m.next();
          if (o != this) {
            o.user(NICK, new ChatEvent(o, c, old, newNick, null, null));
            o.member(UPDATED, this, null);
          }
        }
      }
    }
  }

  /** Leaves every channel and the server. */
  public void quit(String text) {
    synchronized (ChatConnection.class) {
      if (channels == null)
        return;
      while (!joined.isEmpty()) {
        Channel c = (Channel) joined.get(0);
        remove(c);
        for (Iterator it = c.members.iterator(); it.hasNext();) {
          ChatConnection o = (ChatConnection) it.next();
          o.user(QUIT, new ChatEvent(o, c, nick, null, text, null));
          o.member(LEFT, this, null);
        }
      }
      channels = null;
      channel(DISCONNECTED, new ChatEvent(this, null, nick, null, text, null));
    }
  }

  private Channel find(String name) {
    Channel c = channels == null ? null : (Channel) channels.get(ChannelNames.normalize(name));
    return c != null && c.members.contains(this) ? c : null;
  }

  private static ChatConnection member(Channel c, String nick) {
    for (Iterator it = c.members.iterator(); it.hasNext();) {
      ChatConnection o = (ChatConnection) it.next();
      if (o.nick.equals(nick))
        return o;
    }
    return null;
  }

  /** Leaves the channel; an empty channel goes away. */
  private void remove(Channel c) {
    c.members.remove(this);
    joined.remove(c);
    if (c.members.isEmpty())
      channels.values().remove(c);
  }

  private void channel(int kind, ChatEvent e) {
    for (Iterator it = channelListeners.iterator(); it.hasNext();) {
      ChannelEventAdapter l = (ChannelEventAdapter) it.next();
      switch (kind) {
        case JOINED: l.channelJoined(e); break;
        case LEFT: l.channelLeft(e); break;
        case TOPIC: l.topicChanged(e); break;
        case MODE: l.modeChanged(e); break;
        case DISCONNECTED: l.disconnected(e); break;
        default: l.namesReceived(e);
      }
    }
  }

  private void user(int kind, ChatEvent e) {
    for (Iterator it = userListeners.iterator(); it.hasNext();) {
      UserEventAdapter l = (UserEventAdapter) it.next();
      switch (kind) {
        case JOINED: l.userJoined(e); break;
        case KICKED: l.userKicked(e); break;
        case PARTED: l.userParted(e); break;
        case NICK: l.nickChanged(e); break;
        case QUIT: l.userQuit(e); break;
        default: l.userUpdated(e);
      }
    }
  }

  /** Tells this connection's member listeners about the member m (its user id and nick). */
  private void member(int kind, ChatConnection m, String text) {
    InfoEvent e = new InfoEvent(this, new InfoPacket(m.user, "member", m.nick), text);
    for (Iterator it = memberListeners.iterator(); it.hasNext();) {
      MemberEventAdapter l = (MemberEventAdapter) it.next();
      switch (kind) {
        case JOINED: l.memberJoined(e); break;
        case LEFT: l.memberLeft(e); break;
        case MESSAGE: l.messageReceived(e); break;
        default: l.memberUpdated(e);
      }
    }
  }
}
