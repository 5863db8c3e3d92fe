/*
 * A BuddySession for tests. It signs itself on as soon as connect reaches onConnect and approves
 * every buddy and permit addition. It records permit changes, ended conversations and config
 * pushes in calls, and outgoing messages in sent. The nested Gateway keeps every event name and
 * error it receives, so tests can check what the session reported.
 */
package com.bravirel.jbuddy;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/** A client for the tests: signs on when connected, accepts every list change, records what it is asked. */
public class TestSession extends BuddySession implements IMsnClient, IAimClient {
  /**
   * Vectors synchronize each call, so another thread can append while a test reads.
   */
  public final List calls = new Vector();
  public final List sent = new Vector();

  public TestSession(IGateway gateway, int protocol, String name, int keepAlive) {
    super(gateway, keepAlive);
    // protocol and name are inherited fields, set after the superclass constructor has run.
    this.protocol = protocol;
    this.name = name;
  }

  protected void onConnect(String host, int port) {
    // Going online here means isOnline is already true when connect returns, and it also triggers
    // the permit mode replay that SessionTest counts.
    handleStatusChange(true);
  }

  protected boolean onPermitModeChange(int mode) {
    calls.add("permit " + mode);
    return true;
  }

  protected boolean onAddBuddy(String name, String nick, String group) {
    return true;
  }

  protected boolean onAddPermit(String name, String nick, String group) {
    return true;
  }

  public void sendMessage(IMessage message) {
    sent.add(message);
  }

  public void endConversation(String buddyName) {
    calls.add("end " + buddyName);
  }

  public void sendConfigToServer() {
    calls.add("config");
  }

  public void requestAwayMessage(String sn) {
  }

  public void warnUser(String serverName, boolean isAnonymous) {
  }

  public int getWarningPercent() {
    return 0;
  }

  /** A gateway that keeps what it is told. */
  public static class Gateway implements IGateway {
    public final List events = new Vector();
    public final List errors = new Vector();

    public void handleEvent(IClient client, String event, Object data) {
      events.add(event);
    }

    public void handleError(Exception e) {
      errors.add(e);
    }
  }
}
