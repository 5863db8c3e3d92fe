/*
 * Describes the offered file to the receiver as a type 2 packet: its name in UTF-8, then its size
 * as an int.
 */
package com.bravirel.codec;

import java.io.IOException;

/** The file on offer: its name and size. */
class Type2Packet extends Packet {
  String fileName;
  int totalSize;

  Type2Packet() {
  }

  Type2Packet(ByteReader reader) throws IOException {
    fileName = reader.readShortCountedString("UTF-8");
    totalSize = reader.readInt();
  }

  public int getType() {
    return 2;
  }

  void writeTo(ByteWriter writer) {
    try {
      // Written with a short length in front, the form the reading constructor expects from
      // readShortCountedString.
      writer.writeShortLengthString(fileName, "UTF-8");
    } catch (IOException e) {
    }
    writer.writeInt(totalSize);
  }
}
