/*
 * Captures the client's current session and logger at construction, so each task works on the
 * session that existed when it was made. runAndNotify stores the result or exception of execute,
 * and cancel sets cancelled; both wake every thread waiting on the task.
 */
package com.bravirel.jbuddy.aim.session;

import com.aol.acc.AccSession;
import com.bravirel.config2.Logger;

/**
 * Runs a single ACC call and wakes the threads waiting on the task.
 */
abstract class SessionTask {

  SessionTask (ImClient client) {
    this.client = client;
    this.session = client.session;
    this.logger = client.getLogger ();
  }
  public abstract boolean execute () throws Exception;

  /**
   * execute and notifyAll run under the task's lock, so a waiter that wakes sees succeeded or
   * error already set; an exception leaves succeeded false.
   */
  synchronized void runAndNotify () {
    try {
      this.succeeded = execute ();
    } catch (Exception e) {
      error = e;
    }
    notifyAll ();
  }

  synchronized void cancel () {
    cancelled = true;
    notifyAll ();
  }

  boolean cancelled;
  boolean succeeded;
  Exception error;
  ImClient client;
  Logger logger;
  AccSession session;
}
