/*
 * Passes each packet Smack delivers for one room to GroupChat.relayMessage, casting it to Message,
 * so only message packets may be routed here.
 */
package com.bravirel.jbuddy.groupchat;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/*! Hands the room's messages to its GroupChat. */
class RoomMessageListener implements PacketListener
{
	private final GroupChat groupChat;

	RoomMessageListener(GroupChat groupChat, Object marker) {
		this.groupChat = groupChat;
	}

	public void processPacket(Packet packet) {
		GroupChat.relayMessage(groupChat, (Message)packet);
	}
}
