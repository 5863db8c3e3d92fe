/*
 * Forwards a chat channel's user events (joins, kicks, parts, nick changes, quits and updates) to
 * the matching static handlers on ConferenceRoom for the room it was built with. Each callback
 * passes only the event fields that handler takes. Other classes can build it only through the
 * constructor that takes an AccessMarker, which delegates to the private constructor.
 */
package com.bravirel.jbuddy.icq.impl;

import com.bravirel.core.chat.ChatEvent;
import com.bravirel.core.chat.UserEventAdapter;

class RoomEventListener extends UserEventAdapter {

    private final ConferenceRoom room;

    private RoomEventListener(ConferenceRoom room) {
        this.room = room;
    }

    public void userJoined(ChatEvent pEvent) {
        ConferenceRoom.handleUserJoined(room, pEvent.getUser());
    }

    public void userKicked(ChatEvent pEvent) {
        // The acting user, the target and the text are passed in that order.
        ConferenceRoom.handleUserKicked(room, pEvent.getUser(), pEvent.getTarget(), pEvent.getText());
    }

    public void userParted(ChatEvent pEvent) {
        ConferenceRoom.handleUserParted(room, pEvent.getUser(), pEvent.getText());
    }

    public void nickChanged(ChatEvent pEvent) {
        ConferenceRoom.handleNickChanged(room, pEvent.getUser(), pEvent.getTarget());
    }

    public void userQuit(ChatEvent pEvent) {
        ConferenceRoom.handleUserQuit(room, pEvent.getUser());
    }

    public void userUpdated(ChatEvent pEvent) {
        ConferenceRoom.handleUserUpdated(room, pEvent.getUser());
    }

    RoomEventListener(ConferenceRoom room, AccessMarker marker) {
        this(room);
    }

}
