package com.bravirel.codec;

/** Closes a batch of roster changes. */
public class CloseRecord extends Block {
  public CloseRecord(byte[] data) {
    super(0x13, 0x12, data);
  }
}
