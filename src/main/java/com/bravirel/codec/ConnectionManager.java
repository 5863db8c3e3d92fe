/*
 * Opens a session's server connection and carries its records. connect builds a Session over a
 * transport to the settings' host and port and installs a SessionHandler that passes unclaimed
 * traffic to the forwarder. It then sends a sign-on frame on channel 1, holding the int 1 and a
 * PayloadWriter carrying the id and settings, and finally sends the session's flags as a status
 * record. send, join, leave and getLocalAddress rely on connect having run.
 */
package com.bravirel.codec;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** A session's connection to its server: signs on, then carries the session's records. */
class ConnectionManager implements Owner {
  private final Session2 session;
  private final Forwarder forwarder;
  private int id;
  private Session connection;

  ConnectionManager(Session2 session, Forwarder forwarder) {
    this.session = session;
    this.forwarder = forwarder;
  }

  /**
   * Set this before connect, since the sign-on annotation uses it.
   */
  void setId(int id) {
    this.id = id;
  }

  synchronized void connect() throws SessionException {
    // The session's settings and flags must already be set: both are read here without a check.
    ConnectionSettings settings = session.settings;
    try {
      Server server = new Server();
      connection = new Session(server, server.createTransport(new InetSocketAddress(settings.getHost(), settings.getPort())));
      connection.getDispatcher().setHandler(new SessionHandler(connection, forwarder));
      PayloadWriter login = new PayloadWriter(this);
      login.setAnnotation(String.valueOf(id));
      login.setInfo(settings);
      ByteWriter writer = new ByteWriter();
      writer.writeInt(1);
      login.write(writer);
      connection.sendFrame(1, writer.toByteArray());
    } catch (IOException e) {
      throw new SessionException(e.toString());
    }
    // The status record goes out through send after the try, so its failure arrives as a
    // SessionException from send.
    ByteWriter status = new ByteWriter();
    new Block2(6, session.flags.getValue()).writeTo(status);
    send(new StatusRecord(status.toByteArray()));
  }

  /**
   * Encodes the id as decimal text with a one-byte length, so 42 is written as the text "42".
   */
  private static byte[] bytesOf(int id) {
    ByteWriter writer = new ByteWriter();
    writer.writeByteLengthString(String.valueOf(id));
    return writer.toByteArray();
  }

  /** Lets a user see this one. */
  void join(int id) throws SessionException {
    send(new Block(9, 5, bytesOf(id)));
  }

  void leave(int id) throws SessionException {
    send(new Block(9, 6, bytesOf(id)));
  }

  synchronized void send(Block record) throws SessionException {
    // Before a successful connect there is no connection, and the exception carries only the id.
    if (connection == null) {
      throw new SessionException(String.valueOf(id));
    }
    try {
      connection.send(record);
    } catch (IOException e) {
      throw new SessionException(e.toString());
    }
  }

  InetAddress getLocalAddress() {
    return connection.getTransport().getLocalAddress();
  }

  void close() {
    if (connection != null) {
      connection.close();
    }
  }
}
