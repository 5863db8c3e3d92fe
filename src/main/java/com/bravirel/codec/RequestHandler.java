package com.bravirel.codec;

import java.io.IOException;

/** Sends a session's requests to users and leaves them waiting for the answer by id. */
class RequestHandler {
  private final Session2 session;

  RequestHandler(Session2 session) {
    this.session = session;
    Session2.accessListeners(session).requests = this;
  }

  static void dispatch(RequestHandler handler, int id, byte[] content, boolean wait, EventContext context,
      ResultListener listener) {
    Session2 session = handler.session;
    if (wait) {
      session.addPending(id, new PendingRequest(session, id, listener, context));
    }
    try {
      session.sendRequest(id, new RequestMessage(content), System.currentTimeMillis());
    } catch (IOException e) {
      session.removePending(id);
      listener.onResult(null, context);
    }
  }
}
