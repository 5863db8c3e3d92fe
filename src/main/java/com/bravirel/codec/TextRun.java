/*
 * Keeps the family commands of a framed connection and writes frames to its transport. Each family
 * maps to one command, and a later register for that family replaces the earlier one. Every frame
 * gets the next sequence number, and because sendFrame is synchronized, the whole frame goes out
 * before another can start.
 */
package com.bravirel.codec;

import com.bravirel.core.codec.io.Transport;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A framed connection to a server: sends the blocks of its commands, one command per family. */
public abstract class TextRun {
  private Map commands = new HashMap();
  private int sequence;

  public abstract Transport getTransport();

  synchronized void register(BaseCommand command) {
    commands.put(new Integer(command.getFamily()), command);
  }

  synchronized BaseCommand getCommand(int family) {
    return (BaseCommand) commands.get(new Integer(family));
  }

  synchronized List getCommands() {
    // The copy lets callers iterate over the commands without holding this lock.
    return new ArrayList(commands.values());
  }

  /** The port of the server, the default where a redirect names none. */
  public int getVersion() {
    return getTransport().getAddress().getPort();
  }

  /**
   * A frame is '*', the channel byte, the sequence as a short, then the data with a short length
   * in front.
   */
  synchronized void sendFrame(int channel, byte[] data) throws IOException {
    ByteWriter writer = new ByteWriter();
    writer.writeByte('*');
    writer.writeByte(channel);
    writer.writeShort(sequence++);
    writer.writeShortArray(data);
    OutputStream out = getTransport().getOutputStream();
    writer.writeTo(out);
    out.flush();
  }

  void send(Block block) throws IOException {
    ByteWriter writer = new ByteWriter();
    block.writeTo(writer);
    sendFrame(2, writer.toByteArray());
  }

  void shutdown() throws IOException {
    getTransport().close();
  }

  /**
   * A failure while closing is ignored, so close never throws.
   */
  public void close() {
    try {
      shutdown();
    } catch (IOException e) {
    }
  }
}
