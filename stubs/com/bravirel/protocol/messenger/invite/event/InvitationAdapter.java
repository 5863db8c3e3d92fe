// Stand-in for the messenger invitation layer: called with each invitation that reaches a connection.
package com.bravirel.protocol.messenger.invite.event;

import com.bravirel.protocol.messenger.invite.InviteSession;

public class InvitationAdapter {
  public void onInvitation(InviteSession session) {
  }
}
