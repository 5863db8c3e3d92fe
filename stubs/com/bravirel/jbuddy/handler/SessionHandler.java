// Stand-in for the ICQ transport's handler layer: the receiver of a server session's events, made for a client.
// It takes no event itself; a client's handler extends it with those it answers.
package com.bravirel.jbuddy.handler;

import com.bravirel.codec.EventContext;
import com.bravirel.codec.SessionWrapper;
import com.bravirel.core.codec.ServerSession;
import com.bravirel.jbuddy.IClient;

public class SessionHandler {
  protected final IClient client;

  public SessionHandler(IClient client) {
    this.client = client;
  }

  /** Something happened in a session with another user (the wrapper is named after that user). */
  public void handleEvent(ServerSession server, SessionWrapper session, EventContext event) {
  }

  public void sessionOpened(ServerSession server) {
  }
}
