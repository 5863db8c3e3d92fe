package com.bravirel.codec;

/** Sets the message options. */
public class OptionRecord extends Block {
  public OptionRecord(byte[] data) {
    super(4, 0x02, data);
  }
}
