package com.bravirel.codec;

/** Listener of roster changes: an item added (8), changed (9) or deleted (10). */
abstract class BaseListener {
  BaseListener(Session2 session) {
  }

  void dispatch(Settings n, EventContext c) {
    switch (c.getCode()) {
      case 8:
        notifyAdded(n.getKey(), new MessageData(n));
        break;
      case 9:
        notifyChanged(n.getKey(), new MessageData(n));
        break;
      case 10:
        notifyDeleted(n.getKey());
        break;
      default:
        break;
    }
  }

  abstract void notifyAdded(String messageId, MessageData message);

  abstract void notifyChanged(String messageId, MessageData message);

  abstract void notifyDeleted(String messageId);
}
