/*
 * Keeps Block2 entries in arrival order, reading them either until the reader is drained or for a
 * given count, and looks them up by type. When several entries share a type, the first one wins.
 * writeTo writes them back in the same order.
 */
package com.bravirel.codec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A chain of tagged entries, looked up by type. */
public class BitReader {
  private List blocks = new ArrayList();

  public BitReader() {
  }

  public BitReader(ByteReader reader) throws IOException {
    while (reader.available() > 0) {
      add(new Block2(reader));
    }
  }

  public BitReader(ByteReader reader, int count) throws IOException {
    for (int i = 0; i < count; i++) {
      add(new Block2(reader));
    }
  }

  public void add(Block2 block) {
    blocks.add(block);
  }

  public int size() {
    return blocks.size();
  }

  public Block2 getBlock(int type) {
    for (Iterator i = blocks.iterator(); i.hasNext();) {
      Block2 block = (Block2) i.next();
      if (block.getType() == type) {
        return block;
      }
    }
    return null;
  }

  public boolean has(int type) {
    return getBlock(type) != null;
  }

  public boolean contains(int type) {
    return has(type);
  }

  /** The value of a 1, 2 or 4 byte entry, 0 if absent. */
  public int getInt(int type) {
    byte[] b = getBytes(type);
    int value = 0;
    // Reads big-endian over at most the first 4 bytes. For example, {0x01, 0x02} gives 258 and a
    // 5-byte entry ignores its last byte. An absent entry gives 0, the same as a stored zero.
    for (int i = 0; b != null && i < b.length && i < 4; i++) {
      value = (value << 8) | (b[i] & 0xFF);
    }
    return value;
  }

  public byte[] getBytes(int type) {
    return getBytes(type, null);
  }

  public byte[] getBytes(int type, byte[] def) {
    Block2 block = getBlock(type);
    return block == null ? def : block.getData();
  }

  public String getString(int type) {
    byte[] b = getBytes(type);
    // Text is decoded as ISO-8859-1, one char per byte. An absent entry gives null rather than an
    // empty string.
    return b == null ? null : StringCodec.decodeString(b, CharsetSettings.DEFAULT_CHARSET);
  }

  public void writeTo(ByteWriter writer) {
    for (Iterator i = blocks.iterator(); i.hasNext();) {
      ((Block2) i.next()).writeTo(writer);
    }
  }
}
