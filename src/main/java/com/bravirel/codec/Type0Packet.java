package com.bravirel.codec;

import java.io.IOException;

/** The sender's answer to a connection: status 1 is ready. */
class Type0Packet extends Packet {
  int status;

  Type0Packet() {
  }

  Type0Packet(ByteReader reader) throws IOException {
    status = reader.readUnsignedShort();
  }

  public int getType() {
    return 0;
  }

  void writeTo(ByteWriter writer) {
    writer.writeShort(status);
  }
}
