/*
 * Event from an activity service; the session field is not set by the constructor, so getSession
 * returns null until package code assigns it.
 */
package com.bravirel.jbuddy.msn;

import java.util.EventObject;

public class MsnActivityServiceEvent extends EventObject {
  IMsnActivitySession session;

  public MsnActivityServiceEvent(IMsnActivityService source) {
    super(source);
  }

  public IMsnActivitySession getSession() {
    return session;
  }
}
