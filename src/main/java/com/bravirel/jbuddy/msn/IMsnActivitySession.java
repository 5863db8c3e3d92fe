/*
 * Defines one activity with a single buddy. The outgoing side calls invite, and the incoming side
 * accept or decline. Once listeners get ready, both sides send text commands until close.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.jbuddy.IMsnClient;

import java.io.IOException;

/*!
 * @interface IMsnActivitySession
 *
 * An activity with one buddy: invited, accepted or declined, then text commands both ways.
 */
public interface IMsnActivitySession {

  public abstract int getAppId();

  public abstract String getAppName();

  public abstract IMsnClient getClient();

  public abstract String getParticipant();

  public abstract boolean isOutgoing();

  public abstract boolean isOnline();

  public abstract void addActivitySessionListener(IMsnActivitySessionListener listener);

  public abstract void removeActivitySessionListener(IMsnActivitySessionListener listener);

  public abstract void invite() throws IOException;

  public abstract void accept() throws IOException;

  public abstract void decline() throws IOException;

  /**
   * Meant for after the ready event. The buddy receives the text as an incoming command.
   */
  public abstract void sendCommand(String command) throws IOException;

  public abstract void close();
}
