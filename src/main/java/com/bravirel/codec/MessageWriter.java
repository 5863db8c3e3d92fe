/*
 * Abstract sink for a session's outgoing messages: raw data by cookie and channel, or a Message2
 * or Payload sent to a target over a ChannelConfig.
 */
package com.bravirel.codec;

import java.io.IOException;

/** Writes a session's messages to other users. */
abstract class MessageWriter {
  abstract void setId(int id);

  abstract void send(long cookie, int channel, String target, byte[] data) throws IOException;

  abstract void send(String target, Message2 message, ChannelConfig channel) throws SessionException;

  abstract void send(String target, Payload payload, ChannelConfig channel) throws SessionException;
}
