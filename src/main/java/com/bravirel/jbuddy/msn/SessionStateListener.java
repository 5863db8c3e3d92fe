/*
 * Maps protocol session-state callbacks onto an ActivitySession. Accepted, declined and error go
 * to the matching on* methods, with the IOException passed as the lost-connection cause, and every
 * close is reported as canceled.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.protocol.messenger.invite.InviteSession;
import com.bravirel.protocol.messenger.invite.event.SessionStateAdapter;

import java.io.IOException;

class SessionStateListener extends SessionStateAdapter {

  private final ActivitySession session;

  private SessionStateListener(ActivitySession session) {
    this.session = session;
  }

  public void onAccepted(InviteSession connection) {
    session.onAccepted();
  }

  public void onClosed(InviteSession connection) {
    session.onCanceled();
  }

  public void onDeclined(InviteSession connection) {
    session.onDeclined();
  }

  public void onError(InviteSession connection,
                IOException ioe) {
    session.onConnectionLost(ioe);
  }

  /**
   * The marker argument is ignored and only provides a package-visible constructor.
   */
  SessionStateListener(ActivitySession session, ClientMarker marker) {
    this(session);
  }
}
