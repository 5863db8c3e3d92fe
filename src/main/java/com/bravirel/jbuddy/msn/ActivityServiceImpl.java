/*
 * Serves as the activity entry point for one client. Listeners register with an ElementHandler
 * hub. createSession delegates to the ParseOptions client. notifyInvitation wraps an incoming
 * session in an event and dispatches it through the hub's proxy. The proxy and hub are built
 * during field initialization, so they exist before the constructor body runs.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.config2.ElementHandler;
import com.bravirel.jbuddy.IMsnClient;

import java.io.IOException;

public class ActivityServiceImpl
implements IMsnActivityService {

  final ElementHandler listenerHub = 
    new ElementHandler(IMsnActivityServiceListener.class);
  /**
   * Typed as the listener interface, so a single call on it is routed through the hub instead of
   * iterating listeners here.
   */
  final IMsnActivityServiceListener listener =
    (IMsnActivityServiceListener)listenerHub.getProxy();
  final ParseOptions client;

  ActivityServiceImpl(ParseOptions client) {
    this.client = client;
  }

  public IMsnClient getClient() {
    return client; 
  }

  public void addActivityServiceListener(IMsnActivityServiceListener listener) {
    listenerHub.addListener(listener);
  }

  public void removeActivityServiceListener(IMsnActivityServiceListener listener) {
    listenerHub.removeListener(listener);
  }

  public IMsnActivitySession createSession(String to, int appId, String appName)
  throws IOException {
    // IOException from the client propagates unchanged to the caller.
    return client.createActivitySession(to, appId, appName);
  }

  /**
   * Reached from InvitationHandler when an activity invitation arrives, and the event's source is
   * this service.
   */
  void notifyInvitation(IMsnActivitySession session) {
    MsnActivityServiceEvent event = new MsnActivityServiceEvent(this);
    event.session = session;
    listener.invitationReceived(event);
  }

  static Class classRef;
  private static final String className;
  static {
    char[] data = "".toCharArray();
    for (int i = 0; i < data.length; i++) {
      char c = data[i];
      switch (i % 5) {
        case 0: c = (char)(c ^ '"'); break;
        case 1: c = (char)(c ^ 'K'); break;
        case 2: c = (char)(c ^ '&'); break;
        case 3: c = (char)(c ^ '\022'); break;
        default: c = (char)(c ^ 'd'); break;
      }
      data[i] = c;
    }
    className = new String(data).intern();
  }

  /**
   * Converts a checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
   * the same message.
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
