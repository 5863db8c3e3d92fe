package com.bravirel.codec;

/** Asks for the server's rate classes. */
public class ServerInfo extends Block {
  public ServerInfo(byte[] data) {
    super(1, 0x06, data);
  }
}
