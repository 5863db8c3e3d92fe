/*
 * One text part of a message. Its charset id is chosen from the text and is used both to encode
 * and to decode it.
 */
package com.bravirel.codec;

import java.io.IOException;

/** One text part of a message: charset id, subset and the encoded text. */
public class Name {
  private int charset;
  private int subset;
  private byte[] bytes;

  public Name(String text) {
    // The subset stays 0 for a Name built from text.
    charset = StringCodec.firstNonAsciiChar(text);
    bytes = StringCodec.encodeString(text, charset);
  }

  Name(ByteReader reader) throws IOException {
    charset = reader.readUnsignedShort();
    subset = reader.readUnsignedShort();
    // The text takes every remaining byte, so a Name must be the last thing read from its reader.
    bytes = reader.readBytes(reader.available());
  }

  public String getText() {
    return StringCodec.decodeString(bytes, charset);
  }

  static byte[] bytesOf(Name name) {
    return name.bytes;
  }

  void writeTo(ByteWriter writer) {
    writer.writeShort(charset);
    writer.writeShort(subset);
    writer.writeBytes(bytes);
  }
}
