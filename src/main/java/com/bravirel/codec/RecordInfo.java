/*
 * Parses one record from a ByteReader: a counted name, a rating in tenths, and optional fields
 * indexed through a BitReader. Times sent as relative ages are turned into absolute timestamps
 * against the current clock at parse time.
 */
package com.bravirel.codec;

import java.io.IOException;

public class RecordInfo {
  private String name;
  private String encodedName;
  private float rating;
  private int flags;
  private long maxIdleMillis;
  private long startTime;
  private long intervalMillis;
  private byte[] key;
  private Entry[] entries;
  private Attributes3 sessionInfo;
  private Flags location;
  private Details details;
  private long correction;

  public final static int FLAG_1 = 1;
  public final static int FLAG_2 = 2;
  public final static int FLAG_4 = 4;
  public final static int FLAG_8 = 8;
  public final static int FLAG_16 = 16;
  public final static int FLAG_32 = 32;
  public final static int FLAG_64 = 64;
  public final static int FLAG_128 = 128;
  public final static int FLAG_1024 = 1024;

  private static final String PREFIX = new String("".toCharArray()).intern();

  public RecordInfo(ByteReader reader) throws IOException {
    encodedName = reader.readDefaultByteCountedString();
    name = CharsetNames.normalize(encodedName);
    // The rating is sent in tenths, so 45 becomes 4.5.
    rating = reader.readUnsignedShort() / 10.0f;
    // The next unsigned short is passed to BitReader, and the fields below are then fetched by
    // index.
    BitReader bits = new BitReader(reader, reader.readUnsignedShort());
    int age = bits.getInt(4);
    int seen = bits.getInt(15);
    flags = bits.getInt(1);
    // Both values arrive in seconds and are stored in milliseconds.
    maxIdleMillis = bits.getInt(3) * 1000L;
    intervalMillis = bits.getInt(5) * 1000L;
    key = bits.getBytes(10, null);
    if (bits.has(13)) {
      reader = bits.getBlock(13).getPayload();
      // Each entry takes 16 bytes, and a trailing remainder is ignored. For example, 40 bytes give
      // 2 entries. entries stays null when field 13 is absent.
      entries = new Entry[reader.available() / 16];
      for (int i = 0; i < entries.length; i++) {
        entries[i] = new Entry(reader);
      }
    }
    long now = System.currentTimeMillis();
    // Age is in minutes, so age 5 gives now minus 300000. Age 0 leaves startTime at 0, which the
    // getters treat as unknown.
    startTime = age > 0 ? (now - age * 60L * 1000L) : 0L;
    if (maxIdleMillis > 0L) {
      // After this, maxIdleMillis equals now minus seen seconds. For example, with seen 10 and
      // maxIdle 3000, correction is now minus 13000 and maxIdleMillis becomes now minus 10000. A
      // nonzero interval is shifted by the same correction.
      correction = now - seen * 1000L - maxIdleMillis;
      maxIdleMillis += correction;
      if (intervalMillis != 0L) {
        intervalMillis += correction;
      }
      if (bits.has(6)) {
        location = new Flags(bits.getInt(6));
      }
    } else if (bits.has(6)) {
      location = new Flags(bits.getInt(6));
    }
    if (bits.has(12)) {
      reader = bits.getBlock(12).getPayload();
      sessionInfo = new Attributes3(reader);
    }
    if (bits.has(29)) {
      reader = bits.getBlock(29).getPayload();
      try {
        // Each record is an unsigned short id, one skipped byte and a byte-counted value. Only id
        // 2 is decoded, and an IOException ends the loop while keeping what was already parsed.
        while (reader.available() > 0) {
          int pid = reader.readUnsignedShort();
          reader.readUnsignedByte();
          byte[] value = reader.readByteLengthBytes();
          switch (pid) {
            case 1:
              break;
            case 2:
              details = new Details(new ByteReader(value));
              break;
            default:
              break;
          }
        }
      } catch (IOException e) {
      }
    }
  }

  public Details getDetails() {
    return details;
  }

  public boolean hasFlag(int f) {
    return (flags & f) != 0;
  }

  public Entry[] getEntries() {
    return entries;
  }

  public int getFlags() {
    return flags;
  }

  public long getStartTime() {
    return startTime;
  }

  public int getAgeMinutes() {
    // Gives whole minutes elapsed since startTime, or 0 when the start is unknown.
    return (startTime == 0) ? 0 : (int) ((System.currentTimeMillis() - startTime) / 60000L);
  }

  public byte[] getKey() {
    return key;
  }

  public long getIntervalMillis() {
    return intervalMillis;
  }

  public String getName() {
    return name;
  }

  public String getEncodedName() {
    return encodedName;
  }

  public long getMaxIdleMillis() {
    return maxIdleMillis;
  }

  public int getIdleSeconds() {
    // Uses the absolute maxIdleMillis from the constructor, so a record parsed with seen 10
    // reports about 10 seconds at once and more as time passes.
    return (maxIdleMillis == 0L) ? 0 : (int) ((System.currentTimeMillis() - maxIdleMillis) / 1000L);
  }

  public float getRating() {
    return rating;
  }

  public boolean isEnabled() {
    return flags != 0;
  }

  public Attributes3 getSessionInfo() {
    return sessionInfo;
  }

  public Flags getLocation() {
    return location;
  }

  public long getCorrection() {
    return correction;
  }

  public String toString() {
    return new StringBuffer().append(PREFIX).append(encodedName).append("").toString();
  }
}
