package com.bravirel.codec;

/** A service family with its version and the tool that speaks it. */
class RouteEntry {
  private int family;
  private int version;
  private int toolId;
  private int toolVersion;

  RouteEntry(int family, int version, int toolId, int toolVersion) {
    this.family = family;
    this.version = version;
    this.toolId = toolId;
    this.toolVersion = toolVersion;
  }

  int getFamily() {
    return family;
  }

  int getVersion() {
    return version;
  }

  void writeTo(ByteWriter writer) {
    writer.writeShort(family);
    writer.writeShort(version);
    writer.writeShort(toolId);
    writer.writeShort(toolVersion);
  }
}
