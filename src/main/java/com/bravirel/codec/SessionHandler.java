/*
 * Receives the frames of a TextRun connection and routes each block by its type code. A command
 * registered for that family gets the block, and the forwarder takes the rest. When the connection
 * ends, every command is told, then the forwarder.
 */
package com.bravirel.codec;

import java.io.IOException;
import java.util.Iterator;

/** Hands each incoming block to the command of its family, the others to the forwarder. */
class SessionHandler {
  private final TextRun session;
  private final Forwarder forwarder;

  SessionHandler(TextRun session, Forwarder forwarder) {
    this.session = session;
    this.forwarder = forwarder;
  }

  void handle(int channel, byte[] data) throws IOException {
    // Blocks travel only on channel 2, the channel TextRun.send uses. Frames on other channels are
    // dropped.
    if (channel != 2) {
      return;
    }
    Block block = new Block(new ByteReader(data));
    BaseCommand command = session.getCommand(block.getTypeCode());
    if (command != null) {
      command.receive(block);
    } else if (forwarder != null) {
      forwarder.forward(block);
    }
  }

  void closed() {
    // getCommands returns a copy made under the run's lock, so a command registered during this
    // loop does not disturb it.
    for (Iterator i = session.getCommands().iterator(); i.hasNext();) {
      ((BaseCommand) i.next()).closed();
    }
    if (forwarder != null) {
      forwarder.closed();
    }
  }
}
