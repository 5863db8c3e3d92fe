/*
 * Lets one thread wait for the reply to a request id while another thread hands it over through
 * reply. awaitReply waits at most 30 seconds. close tells the command to forget the id.
 */
package com.bravirel.codec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;

/** A request waiting for the reply with its id. */
class Transaction {
  private static final long TIMEOUT = 30000L;
  private final BaseCommand command;
  private final int id;
  private Block reply;
  private boolean done;

  Transaction(BaseCommand command, int id) {
    this.command = command;
    this.id = id;
  }

  synchronized void reply(Block block) {
    reply = block;
    done = true;
    notifyAll();
  }

  synchronized Block awaitReply() throws IOException {
    // The deadline is fixed once, so a wake-up that comes early does not extend the total wait.
    long end = System.currentTimeMillis() + TIMEOUT;
    try {
      while (!done && System.currentTimeMillis() < end) {
        wait(end - System.currentTimeMillis());
      }
    } catch (InterruptedException e) {
      throw new InterruptedIOException();
    }
    // No reply by the deadline, or an interrupt, gives InterruptedIOException.
    if (!done) {
      throw new InterruptedIOException();
    }
    // If the transaction is marked done with a null block, it ended without a reply, and the
    // caller gets EOFException.
    if (reply == null) {
      throw new EOFException();
    }
    return reply;
  }

  void close() {
    command.endTransaction(id);
  }
}
