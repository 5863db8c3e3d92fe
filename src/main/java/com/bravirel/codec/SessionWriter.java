/*
 * Builds type 4, subtype 6 message blocks and sends them through the session's connection. Each
 * public send packs its content into a Block2 of tag 2 for text or tag 5 for data, and adds
 * channel options. A private send then writes the shared layout: cookie, channel, target and data,
 * followed by the options. Cookies from nextCookie combine the writer's id with a running
 * sequence.
 */
package com.bravirel.codec;

import java.io.IOException;

/** Sends a session's messages through its connection, channel 1 for text, 2 for data. */
class SessionWriter extends MessageWriter {
  private final Session2 session;
  private int id;
  private int sequence;

  SessionWriter(Session2 session) {
    this.session = session;
  }

  void setId(int id) {
    this.id = id;
  }

  private synchronized long nextCookie() {
    // The id fills the high 32 bits and the sequence the low 32. For example, id 7 with sequence 3
    // gives 0x0000000700000003. The mask keeps a sequence that has gone negative from spilling
    // into the id bits.
    return ((long) id << 32) | (sequence++ & 0xFFFFFFFFL);
  }

  /** A request: its block carries the user's id, which the host's error reply gives back. */
  void send(long cookie, int channel, String target, byte[] data) throws IOException {
    // The target is parsed as the user id and stored as the block's extra length. The host's error
    // reply brings it back so SessionForwarder can find the pending request.
    send(cookie, channel, target, new Block2(channel == 1 ? 2 : 5, data), new BitReader(), Integer.parseInt(target));
  }

  void send(String target, Message2 message, ChannelConfig channel) throws SessionException {
    ByteWriter writer = new ByteWriter();
    message.writeTo(writer);
    BitReader options = new BitReader();
    channel.writeTo(options);
    send(nextCookie(), 1, target, new Block2(2, writer.toByteArray()), options, 0);
  }

  void send(String target, Payload payload, ChannelConfig channel) throws SessionException {
    ByteWriter writer = new ByteWriter();
    // Kind 2 is what SessionForwarder reads as a plugin payload.
    writer.writeShort(2);
    writer.writeByte(payload.getMajor());
    writer.writeByte(payload.getMinor());
    writer.writeShortLengthString(payload.getName());
    payload.writeTo(writer);
    BitReader options = new BitReader();
    channel.writeTo(options);
    send(nextCookie(), 2, target, new Block2(5, writer.toByteArray()), options, 0);
  }

  private void send(long cookie, int channel, String target, Block2 data, BitReader options, int id) throws SessionException {
    ByteWriter writer = new ByteWriter();
    writer.writeLong(cookie);
    writer.writeShort(channel);
    writer.writeByteLengthString(target);
    data.writeTo(writer);
    options.writeTo(writer);
    Block block = new Block(4, 6, writer.toByteArray());
    // The id is 0 for messages that no request is waiting on.
    block.setExtraLength(id);
    session.connection.send(block);
  }
}
