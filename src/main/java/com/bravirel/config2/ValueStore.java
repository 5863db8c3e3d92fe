package com.bravirel.config2;

import java.util.Hashtable;

/**
 * Values by key: setValue stores under the key chosen last with setKey.
 */
public class ValueStore {
    private Hashtable values = new Hashtable();
    private long key;

    public void setKey(long key) {
        this.key = key;
    }

    public Object getValue(long key) {
        return values.get(new Long(key));
    }

    public void setValue(Object value) {
        values.put(new Long(key), value);
    }
}
