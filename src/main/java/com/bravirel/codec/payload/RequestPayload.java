package com.bravirel.codec.payload;

import com.bravirel.codec.ByteWriter;

/** The room a service request asks for: exchange, room name and instance. */
public class RequestPayload {
  private int exchange;
  private String room;
  private int instance;

  public RequestPayload(int exchange, String room, int instance) {
    this.exchange = exchange;
    this.room = room;
    this.instance = instance;
  }

  public void writeTo(ByteWriter writer) {
    writer.writeShort(exchange);
    writer.writeByteLengthString(room);
    writer.writeShort(instance);
  }
}
