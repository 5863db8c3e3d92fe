package com.bravirel.jbuddy.protocol;

import com.bravirel.core.framework.events.ChatEvent;
import com.bravirel.core.framework.events.MessageAdapter;
import com.bravirel.core.framework.events.MessageEvent;

class ForwardingEventListener extends MessageAdapter {
    private final EventDispatcher session;

    private ForwardingEventListener(EventDispatcher session) {
        this.session = session;
    }

    public void messageReceived(MessageEvent messageevent) {
        EventDispatcher.messageReceived(session, messageevent);
    }

    public void messageSent(MessageEvent messageevent) {
        EventDispatcher.messageSent(session, messageevent);
    }

    public void messageFailed(MessageEvent messageevent) {
        EventDispatcher.messageFailed(session, messageevent);
    }

    public void chatOpened(ChatEvent messageevent) {
        EventDispatcher.chatOpened(session, messageevent);
    }

    public void chatUpdated(ChatEvent messageevent) {
        EventDispatcher.chatUpdated(session, messageevent);
    }

    public void chatClosed(ChatEvent messageevent) {
        EventDispatcher.chatClosed(session, messageevent);
    }
    
    ForwardingEventListener(EventDispatcher session, EmptyCallbackHolder tag) {
        this(session);
    }
}
