/*
 * Relays activity channel callbacks to an ActivitySession: a received command goes to onCommand
 * with its text, and readiness goes to onReady.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.protocol.messenger.invite.event.ActivityChannelAdapter;
import com.bravirel.protocol.messenger.invite.event.ChannelEvent;

class SessionAdapter
extends ActivityChannelAdapter {

  private final ActivitySession session;

  private SessionAdapter(ActivitySession session) {
    this.session = session;
  }

  public void onCommandReceived(ChannelEvent event) {
    session.onCommand(event.getCommand());
  }

  public void onReady(ChannelEvent event) {
    session.onReady();
  }

  /**
   * The marker is ignored and only opens a package-visible constructor.
   */
  SessionAdapter(ActivitySession session, ClientMarker marker) {
    this(session);
  }
}
