package com.bravirel.codec;

import java.io.IOException;

/** A record that is only its type code. */
public class TypedRecord {
  private int code;

  public TypedRecord(int code) {
    this.code = code;
  }

  TypedRecord(ByteReader reader) throws IOException {
    code = reader.readUnsignedShort();
  }

  public int getCode() {
    return code;
  }

  void writeTo(ByteWriter writer) {
    writer.writeShort(code);
  }
}
