// Stand-in for the messaging framework under the protocol-80 client: a session's connection came up or went down.
package com.bravirel.core.framework.events;

import java.util.EventObject;

public class ConnectionEvent extends EventObject {
  private final boolean connected;

  public ConnectionEvent(Object source, boolean connected) {
    super(source);
    this.connected = connected;
  }

  public boolean isConnected() {
    return connected;
  }
}
