/*
 * Forwards each notificationReceived event, together with the stored dispatcher, to the static
 * EventDispatcher.notificationReceived.
 */
package com.bravirel.jbuddy.protocol;

import com.bravirel.core.framework.events.NotificationAdapter;
import com.bravirel.core.framework.events.NotificationEvent;

class ForwardingNotifier extends NotificationAdapter {

    private final EventDispatcher callback;

    private ForwardingNotifier(EventDispatcher callback) {
        this.callback = callback;
    }

    public void notificationReceived(NotificationEvent event) {
        EventDispatcher.notificationReceived(callback, event);
    }

    /**
     * Package entry point; the tag is ignored and the private constructor does the work.
     */
    ForwardingNotifier(EventDispatcher callback, EmptyCallbackHolder tag) {
        this(callback);
    }
}
