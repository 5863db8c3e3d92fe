/*
 * Represents a roster item as read from or written to the wire. The reading constructor and
 * writeTo use the same order: name in UTF-8, then type, id, kind and attribute bytes, each count
 * as a short. Each item gets a timestamp when it is created, and the copy constructor keeps that
 * timestamp.
 */
package com.bravirel.codec;

import java.io.IOException;
import java.util.Arrays;

/** An item of the server-stored roster: name, group id, item id, kind and attributes. */
public class Settings {
  private String key;
  private int type;
  private int id;
  private int kind;
  private byte[] data;
  private long timestamp;

  public Settings(String key, int type, int id, int kind, byte[] data) {
    this.key = key;
    this.type = type;
    this.id = id;
    this.kind = kind;
    this.data = data;
    // This is the time the object was made, not a time sent by the server.
    timestamp = System.currentTimeMillis();
  }

  Settings(Settings other) {
    key = other.key;
    type = other.type;
    id = other.id;
    kind = other.kind;
    data = other.data;
    timestamp = other.timestamp;
  }

  Settings(ByteReader reader) throws IOException {
    // Java evaluates these arguments from left to right, which gives the wire order: name, type,
    // id, kind, then attributes.
    this(reader.readShortCountedString("UTF-8"), reader.readUnsignedShort(), reader.readUnsignedShort(),
        reader.readUnsignedShort(), reader.readShortLengthBytes());
  }

  public String getKey() {
    return key;
  }

  public int getType() {
    return type;
  }

  public int getId() {
    return id;
  }

  public int getKind() {
    return kind;
  }

  long getTimestamp() {
    return timestamp;
  }

  boolean sameAs(Settings other) {
    // Only name, kind and attributes are compared, so two items that differ only in type, id or
    // timestamp count as the same.
    return key.equals(other.key) && kind == other.kind && Arrays.equals(data, other.data);
  }

  public void writeTo(ByteWriter writer) {
    try {
      writer.writeShortLengthString(key, "UTF-8");
    } catch (IOException e) {
    }
    writer.writeShort(type);
    writer.writeShort(id);
    writer.writeShort(kind);
    // The attributes are written with a short length, the form the reading constructor takes back
    // with readShortLengthBytes.
    writer.writeShortArray(data);
  }
}
