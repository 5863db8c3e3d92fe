// Stand-in for the gateway wire layer: an in-process gateway. Connections opened in one JVM to the same
// host and port sign on to one shared gateway that keeps the signed-on names and the chat rooms and passes
// room creation, joins, invitations, room messages, instant messages and warnings between them. Each
// connection calls its ElementHandler back on its own thread, in the order the gateway sent the events.
package com.bravirel.protocol.gateway;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GatewayConnection {
  private static final Map gateways = new HashMap();

  private final ElementHandler handler;
  private final LinkedList events = new LinkedList();
  private Gateway gateway;
  private String name;
  private int warnLevel;

  public GatewayConnection(ElementHandler handler) {
    this.handler = handler;
  }

  public void connect(String host, int port, String name, String password) throws IOException {
    Gateway g;
    synchronized (gateways) {
      String address = host.toLowerCase() + ":" + port;
      g = (Gateway) gateways.get(address);
      if (g == null)
        gateways.put(address, g = new Gateway());
    }
    synchronized (g) {
      if (name == null || normalize(name).length() == 0 || g.users.containsKey(normalize(name)))
        throw new IOException("sign-on refused: " + name);
      g.users.put(normalize(name), this);
      this.name = name;
      gateway = g;
    }
    Thread t = new Thread(new Runnable() {
      public void run() {
        deliver();
      }
    }, "gateway " + name);
    t.setDaemon(true);
    t.start();
  }

  public void close() {
    Gateway g = gateway;
    if (g == null)
      return;
    synchronized (g) {
      for (Iterator it = new ArrayList(g.rooms.values()).iterator(); it.hasNext();)
        leave(g, (Room) it.next());
      for (Iterator it = g.rooms.values().iterator(); it.hasNext();)
        ((Room) it.next()).invited.remove(this);
      g.users.remove(normalize(name));
      gateway = null;
    }
    post(null);
  }

  public void createChat(int exchange, String roomName) throws IOException {
    Gateway g = signedOn();
    synchronized (g) {
      Room room = null;
      for (Iterator it = g.rooms.values().iterator(); it.hasNext();) {
        Room r = (Room) it.next();
        if (r.exchange == exchange && normalize(r.name).equals(normalize(roomName)))
          room = r;
      }
      if (room == null) {
        room = new Room(String.valueOf(++g.lastId), exchange, roomName);
        g.rooms.put(room.id, room);
      }
      enter(room);
    }
  }

  public void joinChat(String id) throws IOException {
    Gateway g = signedOn();
    synchronized (g) {
      Room room = (Room) g.rooms.get(id);
      if (room == null || !room.invited.remove(this)) {
        refuse(950, id);
        final String chat = id;
        post(new Runnable() {
          public void run() {
            handler.onConferenceClose(GatewayConnection.this, chat);
          }
        });
        return;
      }
      enter(room);
    }
  }

  public void leaveChat(String id) throws IOException {
    Gateway g = signedOn();
    synchronized (g) {
      Room room = (Room) g.rooms.get(id);
      if (room != null && room.members.contains(this))
        leave(g, room);
    }
  }

  public void invite(String id, String[] names, String message) throws IOException {
    Gateway g = signedOn();
    synchronized (g) {
      Room room = (Room) g.rooms.get(id);
      if (room == null || !room.members.contains(this)) {
        refuse(950, id);
        return;
      }
      for (int i = 0; i < names.length; i++) {
        final GatewayConnection to = (GatewayConnection) g.users.get(normalize(names[i]));
        if (to == null) {
          refuse(901, names[i]);
          continue;
        }
        room.invited.add(to);
        final Room r = room;
        final String text = message;
        to.post(new Runnable() {
          public void run() {
            to.handler.onConferenceJoin(to, r.id, name, r.name, text);
          }
        });
      }
    }
  }

  public void sendChatMessage(String id, final String text) throws IOException {
    Gateway g = signedOn();
    synchronized (g) {
      final Room room = (Room) g.rooms.get(id);
      if (room == null || !room.members.contains(this)) {
        refuse(950, id);
        return;
      }
      for (Iterator it = room.members.iterator(); it.hasNext();) {
        final GatewayConnection to = (GatewayConnection) it.next();
        to.post(new Runnable() {
          public void run() {
            to.handler.onConferenceMessage(to, room.id, name, text);
          }
        });
      }
    }
  }

  public void sendMessage(String user, final String text, final boolean auto) throws IOException {
    Gateway g = signedOn();
    synchronized (g) {
      final GatewayConnection to = (GatewayConnection) g.users.get(normalize(user));
      if (to == null) {
        refuse(901, user);
        return;
      }
      to.post(new Runnable() {
        public void run() {
          to.handler.onFlagged(to, name, text, auto);
        }
      });
    }
  }

  public void warn(String user, final boolean anonymous) throws IOException {
    Gateway g = signedOn();
    synchronized (g) {
      final GatewayConnection to = (GatewayConnection) g.users.get(normalize(user));
      if (to == null) {
        refuse(901, user);
        return;
      }
      final int level = to.warnLevel = Math.min(100, to.warnLevel + (anonymous ? 3 : 10));
      to.post(new Runnable() {
        public void run() {
          to.handler.onCode(to, level, anonymous ? "" : name, anonymous);
        }
      });
    }
  }

  // keeps the client's configuration (permit mode and buddy list) under its name
  public void setConfig(String config) throws IOException {
    Gateway g = signedOn();
    synchronized (g) {
      g.configs.put(normalize(name), config);
    }
  }

  private Gateway signedOn() throws IOException {
    Gateway g = gateway;
    if (g == null)
      throw new IOException("not signed on");
    return g;
  }

  private void refuse(int code, String argument) {
    final GatewayError error = new GatewayError(code, argument);
    post(new Runnable() {
      public void run() {
        handler.onError(GatewayConnection.this, error);
      }
    });
  }

  // the caller holds the gateway's lock
  private void enter(final Room room) {
    if (room.members.contains(this))
      return;
    final List others = names(room.members);
    room.members.add(this);
    post(new Runnable() {
      public void run() {
        handler.onConferenceLeave(GatewayConnection.this, room.id, room.name);
      }
    });
    others.add(name);
    post(new Runnable() {
      public void run() {
        handler.onConferenceMembers(GatewayConnection.this, room.id, true, others);
      }
    });
    tell(room.members, room.id, true, Collections.singletonList(name));
  }

  // the caller holds the gateway's lock
  private void leave(Gateway g, final Room room) {
    if (!room.members.remove(this))
      return;
    post(new Runnable() {
      public void run() {
        handler.onConferenceClose(GatewayConnection.this, room.id);
      }
    });
    tell(room.members, room.id, false, Collections.singletonList(name));
    if (room.members.isEmpty())
      g.rooms.remove(room.id);
  }

  // tells the other members of a change of the member list
  private void tell(List members, final String id, final boolean in, final List names) {
    for (Iterator it = members.iterator(); it.hasNext();) {
      final GatewayConnection to = (GatewayConnection) it.next();
      if (to == this)
        continue;
      to.post(new Runnable() {
        public void run() {
          to.handler.onConferenceMembers(to, id, in, names);
        }
      });
    }
  }

  private static List names(List members) {
    List names = new ArrayList();
    for (Iterator it = members.iterator(); it.hasNext();)
      names.add(((GatewayConnection) it.next()).name);
    return names;
  }

  static String normalize(String name) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < name.length(); i++)
      if (name.charAt(i) != ' ')
        sb.append(Character.toLowerCase(name.charAt(i)));
    return sb.toString();
  }

  // queues an event; null ends the delivery thread after the events before it
  private void post(Runnable event) {
    synchronized (events) {
      events.addLast(event);
      events.notify();
    }
  }

  private void deliver() {
    while (true) {
      Runnable event;
      synchronized (events) {
        while (events.isEmpty()) {
          try {
            events.wait();
          } catch (InterruptedException e) {
            return;
          }
        }
        event = (Runnable) events.removeFirst();
      }
      if (event == null)
        return;
      try {
        event.run();
      } catch (RuntimeException e) {
        handler.onException(this, e);
      }
    }
  }

  private static class Gateway {
    final Map users = new HashMap();
    final Map rooms = new HashMap();
    final Map configs = new HashMap();
    int lastId;
  }

  private static class Room {
    final String id;
    final int exchange;
    final String name;
    final List members = new ArrayList();
    final List invited = new ArrayList();

    Room(String id, int exchange, String name) {
      this.id = id;
      this.exchange = exchange;
      this.name = name;
    }
  }
}
