package com.bravirel.codec;

/** Roster items changed: the server passes them on to the account's other sessions. */
public class UpdateRecord extends Block {
  public UpdateRecord(byte[] data) {
    super(0x13, 0x09, data);
  }
}
