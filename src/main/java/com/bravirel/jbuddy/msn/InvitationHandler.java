/*
 * Dispatches incoming invitations by session type. File invitations get the client's transfer port
 * range, are wrapped in an IncomingFileTransfer and announced to the client's file-session
 * listener. Activity invitations are wrapped in an ActivitySession and handed to the client's
 * activity service. Invitations of any other type are ignored.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.jbuddy.filetransfer.FileSessionInvitationEvent;
import com.bravirel.protocol.messenger.invite.ActivityInviteSession;
import com.bravirel.protocol.messenger.invite.FileInviteSession;
import com.bravirel.protocol.messenger.invite.InviteSession;
import com.bravirel.protocol.messenger.invite.event.InvitationAdapter;

class InvitationHandler extends InvitationAdapter {

  private final ParseOptions client;

  private InvitationHandler(ParseOptions client) {
    this.client = client;
  }

  public void onInvitation(InviteSession connection) {
    if (connection instanceof FileInviteSession) {
      FileInviteSession dcc = (FileInviteSession)connection;
      // The range is applied only when the client's port count is positive; with a count of zero
      // the file session keeps whatever range it already had.
      if (ParseOptions.getTransferPortCount(client) > 0) {
        dcc.setPortRange(ParseOptions.getTransferPortLow(client),
          ParseOptions.getTransferPortHigh(client));
      }
      IncomingFileTransfer fileTransfer = 
        new IncomingFileTransfer(dcc);
      FileSessionInvitationEvent event = 
        new FileSessionInvitationEvent(client, fileTransfer);
      ParseOptions.getFileSessionListener(client).invitationReceived(event);
      // Ends handling here so a file invitation is never also treated as an activity invitation.
      return;
    }
    if (connection instanceof ActivityInviteSession) {
      ActivitySession session = 
        new ActivitySession(client, (ActivityInviteSession)connection);
      ParseOptions.getActivityService(client).notifyInvitation(session);
    }
  }

  /**
   * The marker argument is ignored and only exposes a package-visible constructor.
   */
  InvitationHandler(ParseOptions client, ChannelMarker marker) {
    this(client);
  }
}
