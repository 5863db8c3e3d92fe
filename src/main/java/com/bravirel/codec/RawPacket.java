/*
 * A type 6 packet of raw file bytes. The reading constructor takes everything left in the reader,
 * so the frame around it sets its length.
 */
package com.bravirel.codec;

import java.io.IOException;

/** A chunk of file data. */
class RawPacket extends Packet {
  byte[] data;

  RawPacket(byte[] data) {
    this.data = data;
  }

  RawPacket(ByteReader reader) throws IOException {
    data = reader.readBytes(reader.available());
  }

  public int getType() {
    return 6;
  }

  void writeTo(ByteWriter writer) {
    writer.writeBytes(data);
  }
}
