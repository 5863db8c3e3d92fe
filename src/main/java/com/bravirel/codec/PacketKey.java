package com.bravirel.codec;

/** The type and name a packet is known by. */
class PacketKey {
  private int type;
  private String name;

  PacketKey(int type, String name) {
    this.type = type;
    this.name = name;
  }

  int getType() {
    return type;
  }

  public String toString() {
    return name;
  }
}
