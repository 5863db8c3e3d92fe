/*
 * Event raised by an activity session; command and exception have package access and stay null
 * unless assigned after construction.
 */
package com.bravirel.jbuddy.msn;

import java.util.EventObject;

public class MsnActivitySessionEvent extends EventObject {
  String command;
  Exception exception;

  public MsnActivitySessionEvent(IMsnActivitySession source) {
    super(source);
  }

  public IMsnActivitySession getSession() {
    // The constructor accepts only an IMsnActivitySession as source, so this cast always holds.
    return (IMsnActivitySession)getSource();
  }

  public String getCommand() {
    return command;
  }

  public Exception getException() {
    return exception;
  }
}
