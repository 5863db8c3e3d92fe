package com.bravirel.codec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Stand-in for the messaging host that codec.SessionClient, codec.Session2 and the
 * ICQ client icq.impl.ChatSession sign on to, on loopback: signs users on, answers
 * service requests from what they ask, relays messages to the users they
 * name and roster changes to the account's other sessions.
 */
public class HostServer implements Runnable {
  private static final int[] SERVED = {1, 3, 4, 9, 14, 19};
  final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
  final List connections = new Vector();

  public HostServer() throws IOException {
    start(this);
  }

  private static void start(Runnable r) {
    Thread t = new Thread(r);
    t.setDaemon(true);
    t.start();
  }

  public int port() {
    return socket.getLocalPort();
  }

  public void run() {
    try {
      while (true) {
        Conn c = new Conn(socket.accept());
        connections.add(c);
        start(c);
      }
    } catch (IOException e) {
    }
  }

  public void close() throws IOException {
    socket.close();
    for (Iterator i = connections.iterator(); i.hasNext();) {
      ((Conn) i.next()).s.close();
    }
  }

  public synchronized void awaitOnline(String uin, int count) throws InterruptedException {
    while (online(uin).size() < count) {
      wait(100);
    }
  }

  synchronized List online(String uin) {
    List found = new Vector();
    for (Iterator i = connections.iterator(); i.hasNext();) {
      Conn c = (Conn) i.next();
      if (uin.equals(c.uin) && !c.s.isClosed()) {
        found.add(c);
      }
    }
    return found;
  }

  class Conn implements Runnable {
    final Socket s;
    String uin;
    int sequence;
    BitReader status = new BitReader();
    Set watched = new HashSet();

    Conn(Socket s) {
      this.s = s;
    }

    synchronized void frame(int channel, byte[] data) throws IOException {
      ByteWriter w = new ByteWriter();
      w.writeByte('*');
      w.writeByte(channel);
      w.writeShort(sequence++);
      w.writeShortArray(data);
      OutputStream out = s.getOutputStream();
      w.writeTo(out);
      out.flush();
    }

    void reply(int family, int subType, int id, byte[] body) throws IOException {
      Block b = new Block(family, subType, body);
      b.setExtraLength(id);
      ByteWriter w = new ByteWriter();
      b.writeTo(w);
      frame(2, w.toByteArray());
    }

    byte[] userInfo() {
      ByteWriter w = new ByteWriter();
      w.writeByteLengthString(uin == null ? "0" : uin);
      w.writeShort(0);
      BitReader tlvs = new BitReader();
      tlvs.add(new Block2(1, (short) 0x50));
      int[] kept = {6, 12, 29};
      for (int i = 0; i < kept.length; i++) {
        if (status.has(kept[i])) {
          tlvs.add(status.getBlock(kept[i]));
        }
      }
      w.writeShort(tlvs.size());
      tlvs.writeTo(w);
      return w.toByteArray();
    }

    public void run() {
      try {
        DataInputStream in = new DataInputStream(s.getInputStream());
        while (true) {
          in.readUnsignedByte();
          int channel = in.readUnsignedByte();
          in.readUnsignedShort();
          byte[] data = new byte[in.readUnsignedShort()];
          in.readFully(data);
          ByteReader r = new ByteReader(data);
          if (channel == 1) {
            r.readInt();
            synchronized (HostServer.this) {
              uin = new BitReader(r).getString(1);
              HostServer.this.notifyAll();
            }
          } else if (channel == 2) {
            handle(new Block(r));
          }
        }
      } catch (IOException e) {
      }
    }

    void handle(Block b) throws IOException {
      ByteReader in = b.open();
      int id = b.getExtraLength();
      ByteWriter w = new ByteWriter();
      switch (b.getTypeCode() << 8 | b.getSubType()) {
        case 0x0102: // client ready: the families it uses are served
          while (in.available() > 0) {
            w.writeShort(in.readUnsignedShort());
            in.readBytes(6);
          }
          reply(1, 3, id, w.toByteArray());
          break;
        case 0x0104: // service request: a redirect here, or an error
          int family = in.readUnsignedShort();
          BitReader asked = new BitReader(in);
          boolean served = false;
          for (int i = 0; i < SERVED.length; i++) {
            served |= SERVED[i] == family;
          }
          if (!served) {
            w.writeShort(0x0D);
            reply(1, 1, id, w.toByteArray());
            break;
          }
          new Block2(13, (short) family).writeTo(w);
          new Block2(5, s.getLocalAddress().getHostAddress()).writeTo(w);
          new Block2(6, asked.getBytes(1, (uin == null ? "0" : uin).getBytes())).writeTo(w);
          reply(1, 5, id, w.toByteArray());
          break;
        case 0x011E: // status entries: kept and shown in the user's info
          BitReader set = new BitReader(in);
          int[] types = {6, 12, 29};
          BitReader merged = new BitReader();
          for (int i = 0; i < types.length; i++) {
            Block2 entry = set.has(types[i]) ? set.getBlock(types[i]) : status.getBlock(types[i]);
            if (entry != null) {
              merged.add(entry);
            }
          }
          status = merged;
          reply(1, 0x0F, id, userInfo());
          break;
        case 0x010E:
          reply(1, 0x0F, id, userInfo());
          break;
        case 0x0117: // versions asked: the same are spoken
          reply(1, 0x18, id, b.getData());
          break;
        case 0x0304:
          while (in.available() > 0) {
            String name = in.readDefaultByteCountedString();
            watched.add(name);
            List there = online(name);
            if (!there.isEmpty()) {
              reply(3, 0x0B, 0, ((Conn) there.get(0)).userInfo());
            }
          }
          break;
        case 0x0305:
          while (in.available() > 0) {
            watched.remove(in.readDefaultByteCountedString());
          }
          break;
        case 0x0406: // a message: passed to the user it names
          long cookie = in.readLong();
          int ch = in.readUnsignedShort();
          String target = in.readDefaultByteCountedString();
          List to = online(target);
          if (to.isEmpty()) {
            w.writeShort(4);
            reply(4, 1, id, w.toByteArray());
            break;
          }
          w.writeLong(cookie);
          w.writeShort(ch);
          w.writeByteLengthString(uin);
          w.writeShort(0);
          w.writeShort(0);
          w.writeBytes(in.readBytes(in.available()));
          for (Iterator i = to.iterator(); i.hasNext();) {
            ((Conn) i.next()).reply(4, 7, 0, w.toByteArray());
          }
          break;
        case 0x1308:
        case 0x1309:
        case 0x130A: // roster changes: passed to the account's other sessions
          for (Iterator i = online(uin).iterator(); i.hasNext();) {
            Conn c = (Conn) i.next();
            if (c != this) {
              c.reply(0x13, b.getSubType(), 0, b.getData());
            }
          }
          break;
        default:
          break;
      }
    }
  }
}
