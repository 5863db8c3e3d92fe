package com.bravirel.jbuddy;

/*!
 * What the KeepAliveThread drives: it sleeps getInterval() milliseconds, then calls sendKeepAlive().
 */
public interface KeepAliveHandler {

  public abstract long getInterval();

  public abstract void sendKeepAlive();
}
