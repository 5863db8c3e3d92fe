/*
 * Forwards channel-level events (joining and leaving the channel, topic and mode changes,
 * disconnects and received name lists) to static handlers on ConferenceRoom for its room. Other
 * classes build it through the AccessMarker constructor.
 */
package com.bravirel.jbuddy.icq.impl;

import com.bravirel.core.chat.ChannelEventAdapter;
import com.bravirel.core.chat.ChatEvent;

class RoomStateListener extends ChannelEventAdapter {

    private final ConferenceRoom room;

    private RoomStateListener(ConferenceRoom room) {
        this.room = room;
    }

    public void channelJoined(ChatEvent pEvent) {
        // The channel's name is read directly, so a join event must carry a channel.
        ConferenceRoom.handleChannelJoined(room, pEvent.getChannel().getName());
    }

    public void channelLeft(ChatEvent pEvent) {
        // Leaving and disconnecting pass only the room, with no event details.
        ConferenceRoom.handleChannelLeft(room);
    }

    public void topicChanged(ChatEvent pEvent) {
        ConferenceRoom.handleTopicChanged(room, pEvent.getTopic());
    }

    public void modeChanged(ChatEvent pEvent) {
        ConferenceRoom.handleModeChanged(room, pEvent.getMode());
    }

    public void disconnected(ChatEvent pEvent) {
        ConferenceRoom.handleDisconnected(room);
    }

    public void namesReceived(ChatEvent pEvent) {
        ConferenceRoom.handleNamesReceived(room, pEvent.getNames());
    }

    RoomStateListener(ConferenceRoom room, AccessMarker marker) {
        this(room);
    }

}
