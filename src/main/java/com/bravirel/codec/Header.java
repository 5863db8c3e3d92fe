package com.bravirel.codec;

/** The header text a session packet carries. */
public class Header {
  private String data;

  public Header(String data) {
    this.data = data;
  }

  public String getData() {
    return data;
  }

  public String toString() {
    return data;
  }
}
