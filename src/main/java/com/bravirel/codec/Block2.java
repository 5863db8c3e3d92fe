/*
 * A type-length-value entry: a 2-byte type, then data with a 2-byte length prefix, as read by the
 * ByteReader constructor and written by writeTo. Numeric constructors store the value big-endian
 * in its own width.
 */
package com.bravirel.codec;

import java.io.IOException;

/** A tagged entry: type, length and value. */
public class Block2 {
  private int type;
  private byte[] data;

  public Block2(int type) {
    this(type, new byte[0]);
  }

  public Block2(int type, byte[] data) {
    this.type = type;
    this.data = data;
  }

  public Block2(int type, String value) {
    this(type, StringCodec.encodeString(value, CharsetSettings.DEFAULT_CHARSET));
  }

  public Block2(int type, short value) {
    // The high byte comes first: 0x0102 becomes {0x01, 0x02}.
    this(type, new byte[] {(byte) (value >> 8), (byte) value});
  }

  public Block2(int type, byte value) {
    this(type, new byte[] {value});
  }

  /**
   * Four bytes, high first: 258 becomes {0, 0, 1, 2}.
   */
  public Block2(int type, int value) {
    this(type, new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
  }

  public Block2(ByteReader reader) throws IOException {
    type = reader.readUnsignedShort();
    data = reader.readShortLengthBytes();
  }

  public int getType() {
    return type;
  }

  byte[] getData() {
    return data;
  }

  public ByteReader getPayload() {
    return new ByteReader(data);
  }

  public void writeTo(ByteWriter writer) {
    writer.writeShort(type);
    writer.writeShortArray(data);
  }

  void write(ByteWriter writer) {
    writeTo(writer);
  }
}
