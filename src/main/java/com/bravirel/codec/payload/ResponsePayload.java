package com.bravirel.codec.payload;

import com.bravirel.codec.BitReader;
import com.bravirel.codec.ByteReader;

import java.io.IOException;

/** A redirect to the server of a service: the service, its address and the cookie to show there. */
public class ResponsePayload {
  private int service;
  private String address;
  private byte[] cookie;

  public ResponsePayload(ByteReader reader) throws IOException {
    BitReader bits = new BitReader(reader);
    service = bits.getInt(13);
    address = bits.getString(5);
    cookie = bits.getBytes(6);
  }

  public int getService() {
    return service;
  }

  public String getAddress() {
    return address;
  }

  public byte[] getCookie() {
    return cookie;
  }
}
