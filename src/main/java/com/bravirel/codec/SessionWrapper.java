package com.bravirel.codec;

/** A named session, such as a room, that is active or not. */
public class SessionWrapper {
  private String name;
  private boolean active;

  public SessionWrapper(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setActive(boolean active) {
    this.active = active;
  }
}
