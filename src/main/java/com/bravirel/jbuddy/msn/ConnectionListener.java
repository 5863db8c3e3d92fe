/*
 * Tracks the connection state of an MsnFileTransfer from protocol callbacks. On connect it sets
 * connected and paused, then notifies. On close while connected it clears the flag and reports a
 * transfer error unless the session completed. On error it clears the flag and reports a connect
 * error carrying the IOException.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.protocol.messenger.invite.InviteSession;
import com.bravirel.protocol.messenger.invite.event.SessionStateAdapter;

import java.io.IOException;

class ConnectionListener
extends SessionStateAdapter {

  private final MsnFileTransfer transfer;

  private ConnectionListener(MsnFileTransfer transfer) {
    this.transfer = transfer;
  }

  public void onConnected(InviteSession session) {
    transfer.connected = true;
    transfer.paused = true;
    MsnFileTransfer.notifyConnected(transfer);
  }

  public void onClosed(InviteSession session) {
    // Because onError and a first close both clear connected, a close after an error or a repeated
    // close reports nothing.
    if (transfer.connected) {
      transfer.connected = false;
      if (!session.isCompleted()) {
        MsnFileTransfer.notifyTransferError(transfer,
          new Exception(errorMessage));
      }
    }
  }

  public void onError(InviteSession session,
                IOException ioe) {
    transfer.connected = false;
    MsnFileTransfer.notifyConnectError(transfer, ioe);
  }

  /**
   * The marker argument is ignored and only exposes a package-visible constructor.
   */
  ConnectionListener(MsnFileTransfer transfer, SessionMarker marker) {
    this(transfer);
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
