package com.bravirel.codec;

/** A packet of a channel: its type, and the body it writes. */
public class Packet {
  static final int TYPE = 7;
  private PacketKey key;

  public Packet() {
  }

  Packet(PacketKey key) {
    this.key = key;
  }

  Packet(String name, PacketKey key) {
    this(key);
  }

  public int getType() {
    return key.getType();
  }

  public void write(ByteWriter writer) {
    writeTo(writer);
  }

  void writeTo(ByteWriter writer) {
  }
}
