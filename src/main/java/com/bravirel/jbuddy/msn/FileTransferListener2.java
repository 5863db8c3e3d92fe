/*
 * Reports how an IncomingFileTransfer's session ended: a completed session notifies completion,
 * otherwise it is reported as canceled unless the transfer is paused.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.protocol.messenger.invite.InviteSession;
import com.bravirel.protocol.messenger.invite.event.SessionStateAdapter;

class FileTransferListener2
extends SessionStateAdapter {

  private final IncomingFileTransfer transfer;

  private FileTransferListener2(IncomingFileTransfer transfer) {
    this.transfer = transfer;
  }

  public void onClosed(InviteSession session) {
    if (session.isCompleted()) {
      IncomingFileTransfer.notifyCompleted(transfer);
    }
    else if (!transfer.paused) {
      IncomingFileTransfer.notifyCanceled(transfer);
    }
  }

  /**
   * Marker argument unused; it only provides a package-visible constructor.
   */
  FileTransferListener2(IncomingFileTransfer transfer, EventMarker marker) {
    this(transfer);
  }
}
