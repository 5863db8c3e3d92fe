/*
 * Numbers, sends and routes the blocks of one service family on a TextRun connection. The
 * constructor registers the command with its owner. createBlock stamps each block with a running
 * id in its extra-length field. receive uses that id to pass a reply to an open Transaction, or
 * else to the subclass's handleIncoming together with any callback sendWithCallback left for it. A
 * failed send closes the owner instead of reaching the caller.
 */
package com.bravirel.codec;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** One service family on a connection: numbers and sends its blocks and takes the replies. */
abstract class BaseCommand {
  private final TextRun owner;
  private final int family;
  /**
   * Ids start at 1 and each created block takes the next one. The counter is not reset, so ids
   * stay distinct for the life of the command until the int wraps.
   */
  private int nextId = 1;
  private final Map transactions = new HashMap();
  private final Map callbacks = new HashMap();

  BaseCommand(TextRun owner, int family, int version, int toolId, int toolVersion) {
    this.owner = owner;
    this.family = family;
    owner.register(this);
  }

  int getFamily() {
    return family;
  }

  TextRun getOwner() {
    return owner;
  }

  /**
   * This is synchronized because nextId++ is a read and a write: two unsynchronized callers could
   * stamp the same id and have their replies mixed up.
   */
  synchronized Block createBlock(int subType, byte[] data) {
    Block block = new Block(family, subType, data);
    block.setExtraLength(nextId++);
    return block;
  }

  /**
   * An IOException is not passed on. It closes the whole owner connection, so callers learn of the
   * failure only through closed() and the owner's handling.
   */
  void send(Block block) {
    try {
      owner.send(block);
    } catch (IOException e) {
      owner.close();
    }
  }

  void sendSignal(int subType) {
    sendData(subType, new byte[0]);
  }

  void sendData(int subType, byte[] data) {
    send(createBlock(subType, data));
  }

  void sendEntry(int subType, Block2 entry) {
    ByteWriter writer = new ByteWriter();
    entry.writeTo(writer);
    sendData(subType, writer.toByteArray());
  }

  void sendBundle(int subType, BitReader bundle) {
    ByteWriter writer = new ByteWriter();
    bundle.writeTo(writer);
    sendData(subType, writer.toByteArray());
  }

  /**
   * The callback is stored before sending, so a reply that comes back at once still finds it.
   * receive removes it on the first block with that id, so it is used once.
   */
  void sendWithCallback(int subType, byte[] data, Callback2 progress) {
    Block block = createBlock(subType, data);
    synchronized (callbacks) {
      callbacks.put(new Integer(block.getExtraLength()), progress);
    }
    send(block);
  }

  /**
   * The transaction stays registered until endTransaction removes it, so every block with the
   * request's id goes to it, not only the first.
   */
  Transaction beginTransaction(Block request) {
    Transaction transaction = new Transaction(this, request.getExtraLength());
    synchronized (transactions) {
      transactions.put(new Integer(request.getExtraLength()), transaction);
    }
    return transaction;
  }

  void endTransaction(int id) {
    synchronized (transactions) {
      transactions.remove(new Integer(id));
    }
  }

  /** An error reply: its body starts with the error code. */
  void handleError(Block reply) throws IOException {
    // The error reply's first unsigned short becomes the exception message. For example, body
    // bytes 00 0E give the message "14".
    throw new IOException(String.valueOf(reply.open().readUnsignedShort()));
  }

  /**
   * Open transactions take priority. A callback is looked up only when no transaction holds the
   * id, and handleIncoming gets a null callback when none was left.
   */
  void receive(Block block) throws IOException {
    Integer id = new Integer(block.getExtraLength());
    Transaction transaction;
    synchronized (transactions) {
      transaction = (Transaction) transactions.get(id);
    }
    if (transaction != null) {
      transaction.reply(block);
      return;
    }
    Callback2 progress;
    synchronized (callbacks) {
      progress = (Callback2) callbacks.remove(id);
    }
    handleIncoming(block, progress);
  }

  /**
   * Each open transaction is told of the close by a null reply. They are not removed from the map
   * here.
   */
  void closed() {
    synchronized (transactions) {
      for (Iterator i = transactions.values().iterator(); i.hasNext();) {
        ((Transaction) i.next()).reply(null);
      }
    }
  }

  abstract void handleIncoming(Block data, Callback2 progress) throws IOException;
}
