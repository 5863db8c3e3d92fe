package com.bravirel.codec;

/** What an event is about: its code. */
public class EventContext {
  private int code;

  public EventContext(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
