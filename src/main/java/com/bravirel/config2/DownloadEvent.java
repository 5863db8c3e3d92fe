package com.bravirel.config2;

import java.util.EventObject;
import java.util.HashMap;

/** An event from a channel or session, carrying named properties. */
public class DownloadEvent extends EventObject {
    private HashMap properties = new HashMap();

    public DownloadEvent(Object source) {
        super(source);
    }

    public Object getChannel() {
        return getSource();
    }

    public void put(String key, Object value) {
        properties.put(key, value);
    }

    public Object get(String key) {
        return properties.get(key);
    }

    public String getString(String key) {
        return (String) properties.get(key);
    }

    public void putInt(String key, int value) {
        properties.put(key, new Integer(value));
    }

    public int getInt(String key) {
        return ((Integer) properties.get(key)).intValue();
    }
}
