package com.bravirel.codec;

import com.bravirel.config2.ListenerDispatcher;

/** A session's roster listeners, and its requests that wait for an answer by user id. */
public class ListenerRegistry implements NameListener {
  private final Session2 session;
  private final ListenerDispatcher listeners = new ListenerDispatcher(NameListener.class);
  RequestHandler requests;

  ListenerRegistry(Session2 session) {
    this.session = session;
  }

  public void add(NameListener listener) {
    listeners.add(listener);
  }

  public void remove(NameListener listener) {
    listeners.remove(listener);
  }

  /** Sends a request to a user; the listener gets the first answer from that user. */
  public void request(int id, byte[] content, ResultListener listener) {
    RequestHandler.dispatch(requests, id, content, true, null, listener);
  }

  /** What a user sent that no request waits for. */
  void dispatch(int id, Attribute attribute, EventContext context) {
    session.fireInvoke(id, attribute);
  }

  private NameListener all() {
    return (NameListener) listeners.getProxy();
  }

  public void messageAdded(Session2 session, String messageId, MessageData message) {
    all().messageAdded(session, messageId, message);
  }

  public void messageRemoved(Session2 session, String messageId) {
    all().messageRemoved(session, messageId);
  }

  public void messageChanged(Session2 session, String messageId, MessageData message) {
    all().messageChanged(session, messageId, message);
  }

  public void messageDeleted(Session2 session, String messageId) {
    all().messageDeleted(session, messageId);
  }

  public void entryUpdated(Session2 session, Settings entry, EventContext context) {
    all().entryUpdated(session, entry, context);
  }
}
