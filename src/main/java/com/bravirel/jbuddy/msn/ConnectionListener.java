package com.bravirel.jbuddy.msn;

import com.bravirel.protocol.messenger.invite.InviteSession;
import com.bravirel.protocol.messenger.invite.event.SessionStateAdapter;

import java.io.IOException;

class ConnectionListener
extends SessionStateAdapter {

  private final MsnFileTransfer connection;

  private ConnectionListener(MsnFileTransfer connection) {
    this.connection = connection;
  }

  public void onConnected(InviteSession socketConnection) {
    connection.connected = true;
    connection.paused = true;
    MsnFileTransfer.notifyConnected(connection);
  }

  public void onClosed(InviteSession socketConnection) {
    if (connection.connected) {
      connection.connected = false;
      if (!socketConnection.isCompleted()) {
        MsnFileTransfer.notifyTransferError(connection,
          new Exception(errorMessage));
      }
    }
  }

  public void onError(InviteSession socketConnection,
                IOException ioe) {
    connection.connected = false;
    MsnFileTransfer.notifyConnectError(connection, ioe);
  }

  ConnectionListener(MsnFileTransfer connection, SessionMarker marker) {
    this(connection);
  }

  private static final String errorMessage;
  static {
    char[] data = "".toCharArray();
    for (int i = 0; i < data.length; i++) {
      char c = data[i];
      switch (i % 5) {
        case 0: c = (char)(c ^ '\023'); break;
        case 1: c = (char)(c ^ '$'); break;
        case 2: c = (char)(c ^ 'a'); break;
        case 3: c = (char)(c ^ '8'); break;
        default: c = (char)(c ^ '7'); break;
      }
      data[i] = c;
    }
    errorMessage = new String(data).intern();
  }
}
