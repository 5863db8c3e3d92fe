/*
 * Bridges protocol session-state callbacks to a FileInviteTransfer. Acceptance and decline are
 * forwarded as notifications. Finishing clears the transfer's connected flag and reports
 * completion only when the session completed.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.protocol.messenger.invite.InviteSession;
import com.bravirel.protocol.messenger.invite.event.SessionStateAdapter;

class ChannelListener
extends SessionStateAdapter {

  private final FileInviteTransfer transfer;

  private ChannelListener(FileInviteTransfer transfer) {
    this.transfer = transfer;
  }

  public void onAccepted(InviteSession connection) {
    FileInviteTransfer.notifyAccepted(transfer);
  }

  public void onDeclined(InviteSession connection) {
    FileInviteTransfer.notifyDeclined(transfer, "");
  }

  public void onFinished(InviteSession connection) {
    transfer.connected = false;
    if (connection.isCompleted())
      FileInviteTransfer.notifyCompleted(transfer);
  }

  /**
   * The marker argument is ignored; it only gives this class a constructor visible inside the
   * package.
   */
  ChannelListener(FileInviteTransfer transfer, StreamMarker marker) {
    this(transfer);
  }
}
