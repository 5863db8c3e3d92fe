package com.bravirel.codec;

import java.io.IOException;

/** The receiver shows the token of the offer and the chunk size it reads. */
class Type1Packet extends Packet {
  String token;
  int chunkSize;

  Type1Packet() {
  }

  Type1Packet(ByteReader reader) throws IOException {
    token = reader.readDefaultShortCountedString();
    chunkSize = reader.readInt();
  }

  public int getType() {
    return 1;
  }

  void writeTo(ByteWriter writer) {
    writer.writeShortLengthString(token);
    writer.writeInt(chunkSize);
  }
}
