package com.bravirel.jbuddy.groupchat;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/*! Hands the presence of the room's participants to its GroupChat. */
class RoomParticipantListener implements PacketListener
{
	private final GroupChat groupChat;

	RoomParticipantListener(GroupChat groupChat, Object marker) {
		this.groupChat = groupChat;
	}

	public void processPacket(Packet packet) {
		GroupChat.relayPresence(groupChat, (Presence)packet);
	}
}
