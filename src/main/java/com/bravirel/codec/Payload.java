/*
 * Holds a byte payload addressed to a named plugin with its major and minor version.
 * SessionForwarder reads the two version bytes and the name itself, then calls decode to read the
 * data. On output, SessionWriter writes the version and name, and writeTo adds only the data.
 */
package com.bravirel.codec;

import java.io.IOException;

/** Data addressed to a named plugin of a given version. */
public class Payload {
  private int major;
  private int minor;
  private String name;
  private byte[] data;

  public Payload(int major, int minor, String name, byte[] data) {
    this.major = major;
    this.minor = minor;
    this.name = name;
    this.data = data;
  }

  /**
   * The reader must already be past the version bytes and name, so the next thing in it is the
   * data with its int length in front.
   */
  static Payload decode(int major, int minor, String name, ByteReader reader) throws IOException {
    return new Payload(major, minor, name, reader.readIntLengthBytes());
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }

  public String getName() {
    return name;
  }

  public byte[] getData() {
    return data;
  }

  /**
   * Writes only the data. The caller has to write the major, minor and name first so the layout
   * matches what decode's caller reads.
   */
  void writeTo(ByteWriter writer) {
    writer.writeIntArray(data);
  }
}
