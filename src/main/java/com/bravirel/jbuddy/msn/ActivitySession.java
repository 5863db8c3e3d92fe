/*
 * Wraps a protocol ActivityInviteSession. The getters and the user actions (invite, accept,
 * decline, sendCommand, close) delegate straight to it. Two adapters registered in the constructor
 * turn protocol callbacks into the on* methods. Each on* method builds a fresh
 * MsnActivitySessionEvent sourced from this wrapper and dispatches it through the listener hub's
 * proxy. Listeners added through addActivitySessionListener sit behind that proxy.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.config2.ElementHandler;
import com.bravirel.jbuddy.IMsnClient;
import com.bravirel.protocol.messenger.invite.ActivityInviteSession;

import java.io.IOException;

public class ActivitySession
implements IMsnActivitySession {

  final ElementHandler listenerHub = 
    new ElementHandler(IMsnActivitySessionListener.class);
  final IMsnActivitySessionListener listener =
    (IMsnActivitySessionListener)listenerHub.getProxy();
  final ParseOptions client;
  final ActivityInviteSession session;

  ActivitySession(ParseOptions client, ActivityInviteSession session) {
    this.client = client;
    this.session = session;
    // Both adapters are attached at construction, so protocol callbacks reach this wrapper from
    // the start; the null second argument only selects their package-visible constructors and is
    // not used.
    session.addStateListener(new SessionStateListener(this, null));
    session.addChannelListener(new SessionAdapter(this, null));
  }

  public int getAppId() {
    return session.getAppId();
  }

  public String getAppName() {
    return session.getAppName();
  }

  public IMsnClient getClient() {
    return client;
  }

  public String getParticipant() {
    return session.getParticipant();
  }

  public boolean isOutgoing() {
    return session.isOutgoing();
  }

  public void addActivitySessionListener(IMsnActivitySessionListener sessionListener) {
    listenerHub.addListener(sessionListener);
  }

  public void removeActivitySessionListener(IMsnActivitySessionListener sessionListener) {
    listenerHub.removeListener(sessionListener);
  }

  public boolean isOnline() {
    return session.isOnline();
  }

  /**
   * invite, accept and decline pass any IOException from the protocol session straight to the
   * caller.
   */
  public void invite()
  throws IOException {
    session.invite();
  }

  public void accept()
  throws IOException {
    session.accept();
  }

  public void decline()
  throws IOException {
    session.decline();
  }

  public void sendCommand(String command)
  throws IOException {
    session.sendCommand(command);
  }

  public void close() {
    session.close();
  }

  /**
   * Fired by SessionStateListener.onAccepted.
   */
  void onAccepted() {
    MsnActivitySessionEvent event = new MsnActivitySessionEvent(this);
    listener.accepted(event);
  }

  /**
   * SessionStateListener maps every onClosed callback here, so any close of the protocol session,
   * whatever its cause, reaches listeners as canceled.
   */
  void onCanceled() {
    MsnActivitySessionEvent event = new MsnActivitySessionEvent(this);
    listener.canceled(event);
  }

  void onDeclined() {
    MsnActivitySessionEvent event = new MsnActivitySessionEvent(this);
    listener.declined(event);
  }

  /**
   * Fired by SessionAdapter.onCommandReceived; the command text travels in event.command.
   */
  void onCommand(String command) {
    MsnActivitySessionEvent event = new MsnActivitySessionEvent(this);
    event.command = command;
    listener.incomingCommand(event);
  }

  /**
   * The IOException from SessionStateListener.onError becomes event.exception for listeners.
   */
  void onConnectionLost(Exception e) {
    MsnActivitySessionEvent event = new MsnActivitySessionEvent(this);
    event.exception = e;
    listener.lostConnection(event);
  }

  /**
   * Fired by SessionAdapter.onReady when the activity channel reports readiness.
   */
  void onReady() {
    MsnActivitySessionEvent event = new MsnActivitySessionEvent(this);
    listener.ready(event);
  }

  static Class sessionClass;
  private static final String className;
  static {
    char[] data = "".toCharArray();
    for (int i = 0; i < data.length; i++) {
      char c = data[i];
      switch (i % 5) {
        case 0: c = (char)(c ^ 'm'); break;
        case 1: c = (char)(c ^ '@'); break;
        case 2: c = (char)(c ^ 'd'); break;
        case 3: c = (char)(c ^ '&'); break;
        default: c = (char)(c ^ 'V'); break;
      }
      data[i] = c;
    }
    className = new String(data).intern();
  }

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError with the same message.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
