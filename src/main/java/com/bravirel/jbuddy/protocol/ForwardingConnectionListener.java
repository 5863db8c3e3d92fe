/*
 * Relays connection changes from the framework session to EventDispatcher's static handler. The
 * package constructor's tag is not stored; it only picks that signature.
 */
package com.bravirel.jbuddy.protocol;

import com.bravirel.core.framework.events.ConnectionAdapter;
import com.bravirel.core.framework.events.ConnectionEvent;

class ForwardingConnectionListener extends ConnectionAdapter {

    private final EventDispatcher callback;

    private ForwardingConnectionListener(EventDispatcher callback) {
        this.callback = callback;
    }

    public void connectionChanged(ConnectionEvent event) {
        EventDispatcher.connectionChanged(callback, event);
    }

    ForwardingConnectionListener(EventDispatcher callback, EmptyCallbackHolder tag) {
        this(callback);
    }
}
