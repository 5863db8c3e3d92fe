/*
 * Round-trip tests for the codec's record types. Each one builds a value, writes it with a
 * ByteWriter, reads it back through a fresh ByteReader over the written bytes, and compares the
 * fields. Other tests check that a record cut short throws EOFException, that the charset helpers
 * and the channel registry treat text and keys as expected, and that FileSource counts the files
 * and bytes under a folder.
 */
package com.bravirel.codec;

import static org.junit.jupiter.api.Assertions.*;

import java.io.EOFException;
import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordsTest {
  /**
   * Wraps exactly the bytes written so far, so each read sees only what the writer produced.
   */
  static ByteReader bytes(ByteWriter w) {
    return new ByteReader(w.toByteArray());
  }

  @Test
  void recordsReadBackWhatWasWritten() throws Exception {
    Message2 message = new Message2("Grüße");
    message.add(new Name(" and more"));
    message.setData(new byte[] {7, 8});
    ByteWriter w = new ByteWriter();
    message.writeTo(w);
    // The serialized message becomes a block body with subtype 6, and open() gives that body back
    // as a reader.
    Block block = new Block(4, 6, w.toByteArray());
    block.setExtraLength(77);
    w = new ByteWriter();
    block.writeTo(w);
    Block read = new Block(bytes(w));
    assertEquals(77, read.getExtraLength());
    assertEquals(6, read.getSubType());
    Message2 back = new Message2(read.open());
    // The space comes from the added Name, so joinValues inserts no separator of its own; both
    // values count among the 2 items.
    assertEquals("Grüße and more", back.joinValues());
    assertEquals(2, back.getItems().size());
    assertArrayEquals(new byte[] {7, 8}, back.getData());

    ChannelConfig config = new ChannelConfig();
    config.setAutoRetry(true);
    config.setVerbose(true);
    BitReader options = new BitReader();
    config.writeTo(options);
    // A Block2 with id 22 and value 30 is appended after the config, and the assertion below
    // expects it to read back as a 30000 ms timeout.
    options.add(new Block2(22, (short) 30));
    w = new ByteWriter();
    new Block(4, 6, options).writeTo(w);
    ChannelConfig configBack = new ChannelConfig(new BitReader(new Block(bytes(w)).open()));
    assertTrue(configBack.isAutoRetry());
    assertTrue(configBack.isVerbose());
    assertEquals(30000L, configBack.getTimeoutMillis());
    config = new ChannelConfig();
    config.setSendEnabled(false);
    options = new BitReader();
    config.writeTo(options);
    // Only the send flag is cleared here, so a false flag is checked to survive the round trip as
    // well as true ones.
    assertFalse(new ChannelConfig(options).isSendEnabled());

    ConnectionSettings settings = new ConnectionSettings();
    settings.setClientName("client");
    settings.setClientId(266);
    settings.setBuildNumber(6043);
    settings.setDistributionCode(30005);
    PayloadWriter login = new PayloadWriter(null);
    login.setInfo(settings);
    login.setAnnotation("1001");
    w = new ByteWriter();
    login.write(w);
    // The login payload reads back as tagged values: annotation under 1, client name under 3, id
    // under 22, build under 26 and distribution code under 20.
    BitReader tlvs = new BitReader(bytes(w));
    assertEquals("1001", tlvs.getString(1));
    assertEquals("client", tlvs.getString(3));
    assertEquals(266, tlvs.getInt(22));
    assertEquals(6043, tlvs.getInt(26));
    assertEquals(30005, tlvs.getInt(20));

    NamedFlag flag = new NamedFlag("group");
    flag.setFlag(true);
    w = new ByteWriter();
    flag.write(w);
    NamedFlag flagBack = new NamedFlag(bytes(w));
    assertTrue(flagBack.getFlag());
    assertEquals("group", flagBack.getValue());

    ChannelRecord channel = new ChannelRecord(5);
    channel.setMode(2);
    channel.setChecksum(-3);
    w = new ByteWriter();
    channel.writeTo(w);
    ByteWriter again = new ByteWriter();
    new ChannelRecord(bytes(w)).writeTo(again);
    // Writing the read-back record again must give the same bytes, which also covers fields that
    // have no getter checked here, such as the negative checksum.
    assertArrayEquals(w.toByteArray(), again.toByteArray());

    w = new ByteWriter();
    new Chunk(9).writeTo(w);
    assertEquals(9, new Chunk(bytes(w)).getCode());

    IntPacket size = new IntPacket();
    size.value = 100;
    w = new ByteWriter();
    size.write(w);
    assertEquals(100, new IntPacket(bytes(w)).value);
    w = new ByteWriter();
    new SessionPacket(new Header("hello")).write(w);
    assertEquals("hello", new SessionPacket(null, null, bytes(w)).getHeader().getData());

    // a user's info as a server sends it
    w = new ByteWriter();
    // A length-prefixed name and two shorts. The assertions expect 25 to read back as the rating
    // 2.5, and exactly two Block2 entries follow the second short.
    w.writeByteLengthString("John Doe");
    w.writeShort(25);
    w.writeShort(2);
    // 0x10 is 16, the bit that hasFlag(FLAG_16) tests.
    new Block2(1, (short) 0x10).writeTo(w);
    ByteWriter status = new ByteWriter();
    new Details("away").writeTo(status);
    ByteWriter entry = new ByteWriter();
    // Block 29 wraps a short, a byte and the serialized Details, and RecordInfo extracts the
    // status text from it.
    entry.writeShort(2);
    entry.writeByte(4);
    entry.writeByteArray(status.toByteArray());
    new Block2(29, entry.toByteArray()).writeTo(w);
    RecordInfo info = new RecordInfo(bytes(w));
    assertEquals("johndoe", info.getName());
    assertEquals(2.5f, info.getRating());
    assertTrue(info.hasFlag(RecordInfo.FLAG_16));
    assertEquals("away", info.getDetails().getText());
    // Names that differ only in spaces and case, with the same number, compare equal, which
    // matches the lower-cased, space-free name RecordInfo reports.
    assertEquals(new TimedName("John Doe", 1L), new TimedName("johndoe", 1L));
  }

  @Test
  void truncatedRecordIsRefused() throws Exception {
    ByteWriter w = new ByteWriter();
    // A short followed by eight ints, with the final one-byte field left off.
    w.writeShort(1);
    for (int i = 0; i < 8; i++) {
      w.writeInt(i);
    }
    // the last field, one byte, is missing
    assertThrows(EOFException.class, () -> new FileHeader(bytes(w)));
    // Once the missing byte is added the header parses, and that byte becomes its compression
    // value.
    w.writeByte(2);
    assertEquals(2, new FileHeader(bytes(w)).getCompression());
  }

  @Test
  void charsetsByIdAndNames() throws Exception {
    // This charset id encodes é as the single byte 0xE9 and decodes it back.
    assertArrayEquals(new byte[] {(byte) 0xE9}, StringCodec.encodeString("é", StringCodec.CHARSET_ID_3));
    assertEquals("é", StringCodec.decodeString(new byte[] {(byte) 0xE9}, StringCodec.CHARSET_ID_3));
    assertEquals(StringCodec.CHARSET_ID_2, StringCodec.firstNonAsciiChar("aé"));
    assertFalse(StringCodec.isAscii("aé"));

    ChannelRegistry channels = new ChannelRegistry(new ChannelOwner());
    Channel created = channels.create("Jane Roe");
    assertNotNull(created);
    // Registry keys ignore case and spaces: a second create under the same key returns null, and
    // get and remove find the channel under other spellings.
    assertNull(channels.create("janeroe"));
    assertSame(created, channels.get("JANE ROE"));
    assertSame(created, channels.remove("jane roe"));
    assertEquals(0, channels.size());
  }

  @Test
  void fileSourceCountsAFolder(@TempDir File dir) throws Exception {
    // 10 bytes at the top and 5 in a subfolder give 15 bytes in 2 files; the subfolder itself is
    // not counted as a file.
    Files.write(new File(dir, "a").toPath(), new byte[10]);
    new File(dir, "sub").mkdir();
    Files.write(new File(dir, "sub/b").toPath(), new byte[5]);
    FileSource source = new FileSource(dir);
    assertEquals(15, source.getTotalBytes());
    assertEquals(2, source.getTotalNumFiles());
    assertEquals(1, new FileSource(new File(dir, "a")).getTotalNumFiles());
  }
}
