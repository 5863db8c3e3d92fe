/*
 * Conference event listener that turns each session event into a call on one BuddyChat, passing
 * only the event's sender and text through the static forwarders.
 */
package com.bravirel.jbuddy.yim;

import com.bravirel.protocol.yim.conference.ConferenceAdapter;
import com.bravirel.protocol.yim.conference.ConferenceEvent;

class BuddyEventAdapter extends ConferenceAdapter {
    private final BuddyChat conference;

    /**
     * Private, so code outside this class can construct it only through the Marker overload.
     */
    private BuddyEventAdapter(BuddyChat conference) {
        this.conference = conference;
    }

    public void onNotice(ConferenceEvent event) {
        BuddyChat.forwardNotice(this.conference, event.getText());
    }

    public void onBuddyMessage(ConferenceEvent event) {
        BuddyChat.forwardMessage(this.conference, event.getFrom(), event.getText());
    }

    public void onClosed(ConferenceEvent event) {
        BuddyChat.forwardClose(this.conference);
    }

    public void onBuddyAdded(ConferenceEvent event) {
        BuddyChat.forwardBuddyAdded(this.conference, event.getFrom());
    }

    public void onRichMessage(ConferenceEvent event) {
        BuddyChat.forwardRichMessage(this.conference, event.getFrom(), event.getText());
    }

    public void onBuddiesRefreshed(ConferenceEvent event) {
        BuddyChat.forwardRefresh(this.conference);
    }

    public void onBuddyRemoved(ConferenceEvent event) {
        BuddyChat.forwardBuddyRemoved(this.conference, event.getFrom());
    }

    /**
     * The Marker argument is ignored, and BuddyChat passes null for it. This overload exists only
     * to give package code a constructor.
     */
    BuddyEventAdapter(BuddyChat conference, Marker marker) {
        this(conference);
    }
}
