/*
 * Holds a user's direct-connection details and writes them back in the order and widths they were
 * read: 4-byte address, 4-byte port, 1-byte type, 2-byte version and 4-byte cookie, 15 bytes in
 * all.
 */
package com.bravirel.codec;

import java.io.IOException;

/** Direct-connection details of a user: address, port, connection type, version, cookie. */
public class Attributes3 {
  private int address;
  private int port;
  private int type;
  private int version;
  private int cookie;

  public Attributes3(ByteReader reader) throws IOException {
    address = reader.readInt();
    port = reader.readInt();
    type = reader.readUnsignedByte();
    version = reader.readUnsignedShort();
    cookie = reader.readInt();
  }

  /**
   * This must keep the constructor's field order, so that a value read and then written gives the
   * same 15 bytes.
   */
  void writeTo(ByteWriter writer) {
    writer.writeInt(address);
    writer.writeInt(port);
    writer.writeByte(type);
    writer.writeShort(version);
    writer.writeInt(cookie);
  }
}
