package com.bravirel.codec;

/** Sets the user's status entries. */
public class StatusRecord extends Block {
  public StatusRecord(byte[] data) {
    super(1, 0x1E, data);
  }
}
