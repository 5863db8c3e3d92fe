// Stand-in for the messenger's file transfer sessions: what both directions of a file invitation offer.
package com.bravirel.protocol.session.filetransfer;

import com.bravirel.protocol.messenger.invite.InviteConnection;
import com.bravirel.protocol.messenger.invite.event.SessionStateAdapter;

public interface TransferSession {
  InviteConnection getConnection();

  String getFileName();

  long getFileSize();

  boolean isOutgoing();

  /*! Bytes moved so far. */
  long getProgress();

  /*! The local ports the receiving side may listen on. */
  void setPortRange(int low, int high);

  String getRemoteUser();

  String getLocalUser();

  void close();

  void addListener(SessionStateAdapter listener);
}
