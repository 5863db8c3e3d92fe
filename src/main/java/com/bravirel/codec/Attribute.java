package com.bravirel.codec;

/** What a user sent or is: its kind as flags, and its data. */
public class Attribute {
  private Flags flags;
  private byte[] data;

  Attribute(Flags flags, byte[] data) {
    this.flags = flags;
    this.data = data;
  }

  public Flags getFlags() {
    return flags;
  }

  public byte[] getData() {
    return data;
  }
}
