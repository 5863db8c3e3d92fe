// Stand-in for the messaging framework under the protocol-80 client: receiver of a session's connection events.
package com.bravirel.core.framework.events;

public class ConnectionAdapter {
  public void connectionChanged(ConnectionEvent event) {
  }
}
