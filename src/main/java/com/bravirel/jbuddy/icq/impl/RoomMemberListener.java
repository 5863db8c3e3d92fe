/*
 * Forwards member events carried in info packets (joins, leaves, messages and updates) to static
 * handlers on ConferenceRoom for its room. Messages also pass the event's text. Other classes can
 * build it only through the AccessMarker constructor, which delegates to the private one.
 */
package com.bravirel.jbuddy.icq.impl;

import com.bravirel.core.codec.events.InfoEvent;
import com.bravirel.core.codec.events.MemberEventAdapter;

class RoomMemberListener extends MemberEventAdapter {

    private final ConferenceRoom room;

    private RoomMemberListener(ConferenceRoom room) {
        this.room = room;
    }

    public void memberJoined(InfoEvent pEvent) {
        ConferenceRoom.handleMemberJoined(room, pEvent.getPacket());
    }

    public void memberLeft(InfoEvent pEvent) {
        ConferenceRoom.handleMemberLeft(room, pEvent.getPacket());
    }

    public void messageReceived(InfoEvent pEvent) {
        // Only messages pass the event text alongside the packet.
        ConferenceRoom.handleMessageReceived(room, pEvent.getPacket(), pEvent.getText());
    }

    public void memberUpdated(InfoEvent pEvent) {
        ConferenceRoom.handleMemberUpdated(room, pEvent.getPacket());
    }

    RoomMemberListener(ConferenceRoom room, AccessMarker marker) {
        this(room);
    }

}
