/*
 * Passes Smack's invitation-rejection callbacks for one room to that room's GroupChat, through
 * GroupChat.relayInvitationDeclined, with the invitee and the reason.
 */
package com.bravirel.jbuddy.groupchat;

import org.jivesoftware.smackx.muc.InvitationRejectionListener;

/*! Hands the room's declined invitations to its GroupChat. */
class RoomInvitationListener implements InvitationRejectionListener
{
	private final GroupChat groupChat;

	RoomInvitationListener(GroupChat groupChat, Object marker) {
		this.groupChat = groupChat;
	}

	public void invitationDeclined(String invitee, String reason) {
		GroupChat.relayInvitationDeclined(groupChat, invitee, reason);
	}
}
