package com.bravirel.codec;

/** Closes a session's connection, at its end or the program's. */
class SessionHook extends Thread {
  private final Session2 session;

  SessionHook(Session2 session) {
    this.session = session;
  }

  public void run() {
    session.connection.close();
  }
}
