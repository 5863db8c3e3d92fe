package com.bravirel.jbuddy.protocol;

import com.bravirel.core.framework.events.ConnectionAdapter;
import com.bravirel.core.framework.events.ConnectionEvent;

class ForwardingCallbackOne extends ConnectionAdapter {

    private final EventDispatcher callback;

    private ForwardingCallbackOne(EventDispatcher callback) {
        this.callback = callback;
    }

    public void connectionChanged(ConnectionEvent event) {
        EventDispatcher.connectionChanged(callback, event);
    }

    ForwardingCallbackOne(EventDispatcher callback, EmptyCallbackHolder tag) {
        this(callback);
    }
}
