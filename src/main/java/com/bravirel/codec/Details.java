/*
 * A status message, read as a short-counted string in the default charset and written back with a
 * short length prefix.
 */
package com.bravirel.codec;

import java.io.IOException;

/** A user's status message. */
public class Details {
  private String text;

  public Details(String text) {
    this.text = text;
  }

  Details(ByteReader reader) throws IOException {
    text = reader.readDefaultShortCountedString();
  }

  public String getText() {
    return text;
  }

  void writeTo(ByteWriter writer) {
    writer.writeShortLengthString(text);
  }
}
