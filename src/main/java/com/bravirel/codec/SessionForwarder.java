/*
 * Decodes blocks that no family command handled and turns them into session events. The switch
 * joins type code and subtype into one key, and the forwarder handles five kinds of block:
 * arrivals and departures of watched names, error replies that end a pending request, incoming
 * messages, and roster changes. Roster items are applied to the session's root before their event
 * goes out. Messages are split by channel and then by a leading kind number, into text, file
 * offers, declines, plugin payloads, and requests or answers.
 */
package com.bravirel.codec;

import java.io.IOException;

/** Turns what a session's server sends into the session's events. */
class SessionForwarder extends Forwarder {
  private final Session2 session;
  private final EventForwarder roster;

  SessionForwarder(Session2 session) {
    this.session = session;
    roster = new EventForwarder(session);
  }

  void forward(Block block) throws IOException {
    ByteReader in = block.open();
    // For example, type 0x13 with subtype 0x09 gives 0x1309, a roster change.
    switch (block.getTypeCode() << 8 | block.getSubType()) {
      case 0x030B:
        RecordInfo arrived = new RecordInfo(in);
        // The record's name is parsed as the numeric user id, so a name that is not digits throws
        // NumberFormatException.
        session.fireAdded(Integer.parseInt(arrived.getEncodedName()), new Attribute(new Flags(arrived.getFlags()), null));
        break;
      case 0x030C:
        RecordInfo left = new RecordInfo(in);
        session.fireRemoved(Integer.parseInt(left.getEncodedName()), new Attribute(new Flags(left.getFlags()), null));
        break;
      case 0x0401: // an error reply: the request to that user ends unanswered, as when sending fails
        // The extra length holds the user id that SessionWriter put on the request block.
        PendingRequest failed = session.getPending(block.getExtraLength());
        if (failed != null) {
          failed.complete(null);
        }
        break;
      case 0x0407:
        message(in);
        break;
      case 0x1308:
      case 0x1309:
      case 0x130A:
        // One roster block can carry several items, so the loop reads them until the reader is
        // empty. The root is updated first, so event listeners already see the new roster.
        while (in.available() > 0) {
          Settings item = new Settings(in);
          Session2.accessRoot(session).update(block.getSubType(), item);
          roster.dispatch(item, new EventContext(block.getSubType()));
        }
        break;
      default:
        break;
    }
  }

  private void message(ByteReader in) throws IOException {
    in.readLong();
    int channel = in.readUnsignedShort();
    int id = Integer.parseInt(in.readDefaultByteCountedString());
    in.readUnsignedShort();
    new BitReader(in, in.readUnsignedShort());
    BitReader parts = new BitReader(in);
    // Channel 1 is text, and its bytes are under tag 2. Every other channel has a block under tag
    // 5 whose first short gives the kind.
    if (channel == 1) {
      session.deliver(id, new Attribute(new Flags(1), parts.getBytes(2)));
      return;
    }
    ByteReader data = parts.getBlock(5).getPayload();
    int kind = data.readUnsignedShort();
    switch (kind) {
      case 0: // a file offered
        session.fireEntry(new PageCacheEntry(session, id, new Attribute(new Flags(kind), data.readBytes(data.available()))));
        break;
      case 1: // an offer declined
        Session2.accessTransfers(session).declined(data.readDefaultShortCountedString(), data.readDefaultShortCountedString());
        break;
      case 2:
        // Java evaluates arguments from left to right, so major, minor and name are read in that
        // order. Payload.decode then takes the data that follows.
        session.handlePayload(Payload.decode(data.readUnsignedByte(), data.readUnsignedByte(), data.readDefaultShortCountedString(), data));
        break;
      default: // a request, or its answer
        session.deliver(id, new Attribute(new Flags(kind), data.readBytes(data.available())));
    }
  }

  /**
   * The end of the server connection ends the whole session.
   */
  void closed() {
    session.dispose();
  }
}
