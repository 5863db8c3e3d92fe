/*
 * Turns a roster item and its event code into one notification keyed by the item's key. Codes 8
 * and 9 wrap the item in MessageData, 10 passes only the key, and any other code is ignored.
 */
package com.bravirel.codec;

/** Listener of roster changes: an item added (8), changed (9) or deleted (10). */
abstract class BaseListener {
  BaseListener(Session2 session) {
  }

  void dispatch(Settings item, EventContext context) {
    switch (context.getCode()) {
      case 8:
        notifyAdded(item.getKey(), new MessageData(item));
        break;
      case 9:
        notifyChanged(item.getKey(), new MessageData(item));
        break;
      case 10:
        notifyDeleted(item.getKey());
        break;
      default:
        break;
    }
  }

  abstract void notifyAdded(String messageId, MessageData message);

  abstract void notifyChanged(String messageId, MessageData message);

  abstract void notifyDeleted(String messageId);
}
