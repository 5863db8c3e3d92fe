// Stand-in for the messenger invitation layer: the state callbacks of an invitation session (all empty here).
package com.bravirel.protocol.messenger.invite.event;

import com.bravirel.protocol.messenger.invite.InviteSession;

import java.io.IOException;

public class SessionStateAdapter {
  public void onAccepted(InviteSession session) {
  }

  public void onDeclined(InviteSession session) {
  }

  /*! The transfer of the session ended; isCompleted() says whether it went through. */
  public void onFinished(InviteSession session) {
  }

  public void onConnected(InviteSession session) {
  }

  public void onClosed(InviteSession session) {
  }

  public void onError(InviteSession session, IOException e) {
  }
}
