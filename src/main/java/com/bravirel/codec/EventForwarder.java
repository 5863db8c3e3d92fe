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

  void dispatch(Settings n, EventContext c) {
    super.dispatch(n, c);
    switch (n.getKind()) {
      case 2:
        Kind2Entry kind2Entry = Session2.accessRoot(owner).kind2Entries().find(n.getKey());
        if (kind2Entry != null) {
          Session2.accessListeners(owner).entryUpdated(owner, kind2Entry, c);
        }
        break;
      case 3:
        Kind3Entry kind3Entry = Session2.accessRoot(owner).kind3Entries().find(n.getKey());
        if (kind3Entry != null) {
          Session2.accessListeners(owner).entryUpdated(owner, kind3Entry, c);
        }
        break;
      case 14:
        Kind14Entry kind14Entry = Session2.accessRoot(owner).kind14Entries().find(n.getKey());
        if (kind14Entry != null) {
          Session2.accessListeners(owner).entryUpdated(owner, kind14Entry, c);
        }
        break;
      default:
        break;
    }
  }
}
