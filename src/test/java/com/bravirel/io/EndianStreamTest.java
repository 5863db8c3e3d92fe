/*
 * Writes a byte, a short, an int and a long in little-endian and then big-endian order, and reads
 * them back with the matching order.
 */
package com.bravirel.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.EOFException;
import org.junit.jupiter.api.Test;

class EndianStreamTest {

  @Test
  void roundTripsBothByteOrders() throws Exception {
    for (int order = 0; order < 2; order++) {
      boolean big = order == 1;
      EndianOutputStream out = new EndianOutputStream(big);
      out.writeByte(0xfe);
      out.writeShort(0xbeef);
      out.writeInt(0x12345678);
      out.writeLong(0x0102030405060708L);
      byte[] bytes = out.toByteArray();
      // The total length is 1 + 2 + 4 + 8 = 15 bytes.
      assertEquals(15, bytes.length);
      // bytes[1] is the first byte of the short: 0xbe, the high byte, in big-endian order and
      // 0xef, the low byte, in little-endian order.
      assertEquals(big ? 0xbe : 0xef, bytes[1] & 0xff);
      EndianInputStream in = new EndianInputStream(bytes, big);
      assertEquals(0xfe, in.readUnsignedByte());
      assertEquals(0xbeef, in.readUnsignedShort());
      assertEquals(0x12345678, in.readInt());
      assertEquals(0x0102030405060708L, in.readLong());
      // All 15 bytes have been consumed, so another readInt hits the end of the stream.
      assertThrows(EOFException.class, in::readInt);
    }
  }
}
