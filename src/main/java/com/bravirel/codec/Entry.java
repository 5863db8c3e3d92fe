package com.bravirel.codec;

import java.io.IOException;

/** A 16-byte capability of a user. */
public class Entry {
  private byte[] id;

  Entry(ByteReader reader) throws IOException {
    id = reader.readBytes(16);
  }
}
