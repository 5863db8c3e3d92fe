package com.bravirel.codec;

/** Listener of a session's roster: items added, changed, deleted, and permit, deny or ignore entries updated. */
public interface NameListener {
  void messageAdded(Session2 session, String messageId, MessageData message);

  void messageRemoved(Session2 session, String messageId);

  void messageChanged(Session2 session, String messageId, MessageData message);

  void messageDeleted(Session2 session, String messageId);

  void entryUpdated(Session2 session, Settings entry, EventContext context);
}
