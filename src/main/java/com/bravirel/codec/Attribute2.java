/*
 * Holds a typed attribute, an int type plus a Payload, that is read from and written to a
 * little-endian byte stream in one field order. The order is the int type, the payload's major and
 * minor bytes, a short-counted name string, and then the payload body.
 */
package com.bravirel.codec;

import java.io.IOException;

class Attribute2 {
  private Payload value;
  private int type;

  private static final String[] labels = {
      new String("".toCharArray()).intern(),
      new String("".toCharArray()).intern()
  };

  Attribute2(int type, Payload value) {
    this.type = type;
    this.value = value;
  }

  Attribute2(ByteReader reader) throws IOException {
    // The byte order must be switched before the int is read, because every field after it follows
    // that setting.
    reader.useLittleEndian();
    type = reader.readInt();
    value = Payload.decode(reader.readUnsignedByte(),
        reader.readUnsignedByte(),
        reader.readShortCountedString(labels[1], true),
        reader);
  }

  Payload getValue() {
    return value;
  }

  int getType() {
    return type;
  }

  public String toString() {
    return new StringBuffer()
        .append(labels[0])
        .append(type)
        .append("")
        .append(value)
        .append("")
        .toString();
  }

  void writeTo(ByteWriter w) {
    w.useLittleEndian();
    w.writeInt(type);
    w.writeByte(value.getMajor());
    w.writeByte(value.getMinor());
    // If writing the name with the second label argument throws, the plain overload is used
    // instead, so writeTo never passes the IOException on.
    try {
      w.writeShortLengthString(value.getName(), labels[1], true);
    } catch (IOException e) {
      w.writeShortLengthString(value.getName());
    }
    value.writeTo(w);
  }
}
