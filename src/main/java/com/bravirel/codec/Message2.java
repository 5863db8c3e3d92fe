/*
 * Holds a list of Name items and an optional data array, serialized as blocks that each start with
 * a short type and a short length. Type 1281 carries the data and each Name becomes a 257 block.
 */
package com.bravirel.codec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Message2 {
  private List items;
  private byte[] data = null;

  private final static byte[] defaultValue = {
      1
  };

  public Message2(String name) {
    items = new ArrayList();
    add(new Name(name));
  }

  public Message2() {
    items = new ArrayList();
  }

  /**
   * Consumes Block2s until the reader is empty. Other types are skipped, and when 1281 repeats,
   * the last one wins.
   */
  public Message2(ByteReader reader) throws IOException {
    items = new ArrayList();
    while (reader.available() > 0) {
      Block2 block = new Block2(reader);
      if (block.getType() == 257) {
        items.add(new Name(block.getPayload()));
      } else if (block.getType() == 1281) {
        data = block.getData();
      }
    }
  }

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public void add(Name item) {
    items.add(item);
  }

  /**
   * Callers get a read-only view, so items change only through add.
   */
  public List getItems() {
    return Collections.unmodifiableList(items);
  }

  public String joinValues() {
    StringBuffer buf = new StringBuffer();
    for (Iterator i = items.iterator(); i.hasNext(); ) {
      buf.append(((Name) i.next()).getText());
    }
    return buf.toString();
  }

  public String toString() {
    return joinValues();
  }

  public void writeTo(ByteWriter w) {
    // A null data array is written as the one-byte default, so a 1281 block is always written, and
    // it always comes before the names.
    byte[] d = data;
    if (data == null) {
      d = defaultValue;
    }
    w.writeShort(1281);
    w.writeShort(d.length);
    w.writeBytes(d);
    for (Iterator i = items.iterator(); i.hasNext(); ) {
      Name item = (Name) i.next();
      w.writeShort(257);
      // The declared length is the name's byte count plus 4.
      w.writeShort(4 + Name.bytesOf(item).length);
      item.writeTo(w);
    }
  }
}
