/*
 * Relays message events and settings dispatches to the listeners of the owning Session2, always
 * passing that session as the event source.
 */
package com.bravirel.codec;

class EventForwarder extends BaseListener {
  private final Session2 owner;

  EventForwarder(Session2 session) {
    super(session);
    owner = session;
  }

  void notifyAdded(String messageId, MessageData message) {
    Session2.accessListeners(owner).messageAdded(owner, messageId, message);
  }

  void notifyRemoved(String messageId) {
    Session2.accessListeners(owner).messageRemoved(owner, messageId);
  }

  void notifyChanged(String messageId, MessageData message) {
    Session2.accessListeners(owner).messageChanged(owner, messageId, message);
  }

  void notifyDeleted(String messageId) {
    Session2.accessListeners(owner).messageDeleted(owner, messageId);
  }

  /**
   * The base dispatch runs first. Then, for kinds 2, 3 and 14 only, the item's key is looked up in
   * the root's matching entry table and listeners get entryUpdated. An unknown key or any other
   * kind sends nothing.
   */
  void dispatch(Settings item, EventContext context) {
    super.dispatch(item, context);
    switch (item.getKind()) {
      case 2:
        Kind2Entry kind2Entry = Session2.accessRoot(owner).kind2Entries().find(item.getKey());
        if (kind2Entry != null) {
          Session2.accessListeners(owner).entryUpdated(owner, kind2Entry, context);
        }
        break;
      case 3:
        Kind3Entry kind3Entry = Session2.accessRoot(owner).kind3Entries().find(item.getKey());
        if (kind3Entry != null) {
          Session2.accessListeners(owner).entryUpdated(owner, kind3Entry, context);
        }
        break;
      case 14:
        Kind14Entry kind14Entry = Session2.accessRoot(owner).kind14Entries().find(item.getKey());
        if (kind14Entry != null) {
          Session2.accessListeners(owner).entryUpdated(owner, kind14Entry, context);
        }
        break;
      default:
        break;
    }
  }
}
