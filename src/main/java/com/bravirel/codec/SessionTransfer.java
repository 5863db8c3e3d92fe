/*
 * Adds and removes watched names on the server as type 3 blocks, with subtype 4 to add and 5 to
 * remove. The listener variants also keep the session's listener set in step.
 */
package com.bravirel.codec;

/** Tells the server which names the session watches; their arrivals come back as events. */
class SessionTransfer extends Transfer {
  private final Session2 session;

  SessionTransfer(Session2 session) {
    this.session = session;
  }

  private static byte[] bytesOf(String name) {
    ByteWriter writer = new ByteWriter();
    writer.writeByteLengthString(name);
    return writer.toByteArray();
  }

  void add(String name) throws SessionException {
    // The name goes out as a string with a byte length in front. Arrivals come back to
    // SessionForwarder as 0x030B.
    session.connection.send(new Block(3, 4, bytesOf(name)));
  }

  void add(String name, NameListener listener) throws SessionException {
    add(name);
    // The block is sent before the listener is added, so a send that throws leaves the listener
    // set unchanged.
    session.getListeners().add(listener);
  }

  void remove(String name) throws SessionException {
    session.connection.send(new Block(3, 5, bytesOf(name)));
  }

  void remove(String name, NameListener listener) throws SessionException {
    remove(name);
    // The listener is removed only after the remove block has been sent. If the send fails, the
    // listener stays registered.
    session.getListeners().remove(listener);
  }
}
