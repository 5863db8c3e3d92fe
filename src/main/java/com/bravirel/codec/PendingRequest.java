/*
 * Ties a request's id to the listener and context that wait for its answer, and ends the wait
 * once.
 */
package com.bravirel.codec;

/** A request that waits for the answer of one user. */
class PendingRequest {
  private final Session2 session;
  private final int id;
  private final ResultListener listener;
  private final EventContext context;

  PendingRequest(Session2 session, int id, ResultListener listener, EventContext context) {
    this.session = session;
    this.id = id;
    this.listener = listener;
    this.context = context;
  }

  /**
   * The entry is dropped from the session before the listener runs. A later reply with the same id
   * then finds nothing and cannot fire the listener a second time.
   */
  void complete(Attribute answer) {
    session.removePending(id);
    listener.onResult(answer, context);
  }
}
