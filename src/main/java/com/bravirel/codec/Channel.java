package com.bravirel.codec;

import com.bravirel.config2.DownloadEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A named channel to a peer. As a registry entry it is found by its name; as a
 * connection it exchanges packets with the peer, connecting out or, when
 * listening, taking the peer's connection.
 */
public class Channel {
  private Object lock;
  private String name;
  private int version;
  private boolean listening;
  private InetSocketAddress address;
  private ServerSocket server;
  private Socket socket;
  private ByteReader in;
  private OutputStream out;
  private boolean closed;
  NullListener listener = new NullListener();

  Channel(ChannelOwner lock, String name) {
    this.lock = lock;
    this.name = name;
  }

  public Channel(int version, boolean listening) {
    this.version = version;
    this.listening = listening;
  }

  String getKey() {
    return CharsetNames.normalize(name);
  }

  void setAddress(InetSocketAddress address) {
    this.address = address;
  }

  /** Listens on a free port of the given address and returns it. */
  int listen(InetAddress local) throws IOException {
    server = new ServerSocket(0, 1, local);
    return server.getLocalPort();
  }

  boolean isConnected() {
    return socket != null && !socket.isClosed();
  }

  private void open() throws IOException {
    if (listening) {
      socket = server.accept();
      server.close();
    } else {
      socket = new Socket(address.getAddress(), address.getPort());
    }
    in = new ByteReader(socket.getInputStream());
    out = socket.getOutputStream();
  }

  void send(Packet packet) throws IOException {
    ByteWriter body = new ByteWriter();
    packet.write(body);
    ByteWriter frame = new ByteWriter();
    frame.writeByte(version);
    frame.writeByte(packet.getType());
    frame.writeShortArray(body.toByteArray());
    frame.writeTo(out);
    out.flush();
  }

  Packet receive() throws IOException {
    in.readUnsignedByte();
    int type = in.readUnsignedByte();
    ByteReader body = new ByteReader(in.readShortLengthBytes());
    switch (type) {
      case 0:
        return new Type0Packet(body);
      case 1:
        return new Type1Packet(body);
      case 2:
        return new Type2Packet(body);
      case 3:
        return new Type3Packet(body);
      case 5:
        return new IntPacket(body);
      case 6:
        return new RawPacket(body);
      case Packet.TYPE:
        return new SessionPacket(name, new PacketKey(type, name), body);
      default:
        throw new IOException(String.valueOf(type));
    }
  }

  /** A packet the exchange did not expect ends it. */
  void handlePacket(Packet packet) throws IOException {
    throw new IOException(String.valueOf(packet.getType()));
  }

  /** The exchange itself, once the peer is connected. */
  protected void download() throws IOException {
  }

  public void close() {
    closed = true;
    try {
      if (server != null) {
        server.close();
      }
      if (socket != null) {
        socket.close();
      }
    } catch (IOException e) {
    }
  }

  static void process(Channel channel) {
    try {
      channel.open();
      channel.download();
    } catch (IOException e) {
      if (!channel.closed) {
        channel.close();
        channel.listener.onFailure(new DownloadEvent(channel));
      }
    }
  }
}
