package com.bravirel.codec;

/** Tells a user of typing. */
public class NoticeRecord extends Block {
  public NoticeRecord(byte[] data) {
    super(4, 0x14, data);
  }
}
