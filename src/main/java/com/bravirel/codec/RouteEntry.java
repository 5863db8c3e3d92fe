package com.bravirel.codec;

/** A service family with its version and the tool that speaks it. */
class RouteEntry {
  private int first;
  private int second;
  private int toolId;
  private int toolVersion;

  RouteEntry(int first, int second, int toolId, int toolVersion) {
    this.first = first;
    this.second = second;
    this.toolId = toolId;
    this.toolVersion = toolVersion;
  }

  int getFirst() {
    return first;
  }

  int getSecond() {
    return second;
  }

  void writeTo(ByteWriter writer) {
    writer.writeShort(first);
    writer.writeShort(second);
    writer.writeShort(toolId);
    writer.writeShort(toolVersion);
  }
}
