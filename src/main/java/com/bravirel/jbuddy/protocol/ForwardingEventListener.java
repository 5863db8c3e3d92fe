/*
 * Adapts the framework's MessageAdapter callbacks to EventDispatcher. Each of the six overridden
 * events is passed, together with the stored dispatcher, to the static EventDispatcher method of
 * the same name. MessageAdapter callbacks not overridden here keep the adapter's behaviour.
 */
package com.bravirel.jbuddy.protocol;

import com.bravirel.core.framework.events.ChatEvent;
import com.bravirel.core.framework.events.MessageAdapter;
import com.bravirel.core.framework.events.MessageEvent;

class ForwardingEventListener extends MessageAdapter {
    private final EventDispatcher session;

    private ForwardingEventListener(EventDispatcher session) {
        this.session = session;
    }

    public void messageReceived(MessageEvent event) {
        EventDispatcher.messageReceived(session, event);
    }

    public void messageSent(MessageEvent event) {
        EventDispatcher.messageSent(session, event);
    }

    public void messageFailed(MessageEvent event) {
        EventDispatcher.messageFailed(session, event);
    }

    public void chatOpened(ChatEvent event) {
        EventDispatcher.chatOpened(session, event);
    }

    public void chatUpdated(ChatEvent event) {
        EventDispatcher.chatUpdated(session, event);
    }

    public void chatClosed(ChatEvent event) {
        EventDispatcher.chatClosed(session, event);
    }
    
    /**
     * The tag argument is never read; it only gives package code a constructor to call.
     */
    ForwardingEventListener(EventDispatcher session, EmptyCallbackHolder tag) {
        this(session);
    }
}
