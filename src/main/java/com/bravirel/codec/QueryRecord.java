package com.bravirel.codec;

/** Asks for the server-stored roster. */
public class QueryRecord extends Block {
  public QueryRecord(byte[] data) {
    super(0x13, 0x04, data);
  }
}
