package com.bravirel.codec;

import java.io.IOException;

/** The receiver asks for the data from an offset, in chunks of a size. */
class Type3Packet extends Packet {
  int mode;
  int offset;
  int chunkSize;

  Type3Packet() {
  }

  Type3Packet(ByteReader reader) throws IOException {
    mode = reader.readUnsignedShort();
    offset = reader.readInt();
    chunkSize = reader.readInt();
  }

  public int getType() {
    return 3;
  }

  void writeTo(ByteWriter writer) {
    writer.writeShort(mode);
    writer.writeInt(offset);
    writer.writeInt(chunkSize);
  }
}
