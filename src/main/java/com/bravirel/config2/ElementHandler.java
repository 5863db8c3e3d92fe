package com.bravirel.config2;

/** The listener broadcaster under the name codec and msn use. */
public class ElementHandler extends ListenerDispatcher {
    public ElementHandler(Class listenerClass) {
        super(listenerClass);
    }
}
