package com.bravirel.codec;

/** Opens a batch of roster changes. */
public class OpenRecord extends Block {
  public OpenRecord(byte[] data) {
    super(0x13, 0x11, data);
  }
}
