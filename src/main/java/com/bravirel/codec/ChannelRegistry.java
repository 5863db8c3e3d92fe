/*
 * Keeps a sorted map of Channel objects keyed by a normalized form of each name, so names that
 * CharsetNames.normalize maps to the same key share one entry. Every public operation runs in a
 * block synchronized on the ChannelOwner given to the constructor. Each new Channel is handed that
 * same owner, so the registry and its channels share one monitor. create refuses a duplicate by
 * returning null, while the package-level register overwrites an existing entry.
 */
package com.bravirel.codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChannelRegistry {
    /**
     * TreeMap keyed by normalized names, so iteration, and therefore values(), follows the keys'
     * natural order.
     */
    private Map entries;
    private ChannelOwner lock;

    private static final String label;

    static {
        char[] val = "".toCharArray();
        int cur = 0;
        // decodes the literal in place, the key cycling over five values by position
        while (cur < val.length) {
            char c = val[cur];
            int j;
            switch (cur % 5) {
                case 0:
                    j = 49;
                    break;
                case 1:
                    j = 8;
                    break;
                case 2:
                    j = 41;
                    break;
                case 3:
                    j = 16;
                    break;
                default:
                    j = 16;
            }
            val[cur] = (char)(c ^ j);
            cur++;
        }
        label = new String(val).intern();
    }

    ChannelRegistry(ChannelOwner lock) {
        super();
        this.entries = new TreeMap();
        this.lock = lock;
    }

    public Channel create(String name) {
        Channel channel;
        String value;
        // The duplicate check and the put happen under one lock, so two threads creating the same
        // name cannot both succeed.
        synchronized (lock) {
            value = CharsetNames.normalize(name);
            if (entries.containsKey(value)) {
                channel = null;
            } else {
                // The channel keeps the name exactly as given, while the map key is its normalized
                // form.
                channel = new Channel(lock, name);
                entries.put(value, channel);
            }
        }
        return channel;
    }

    public void clear() {
        synchronized (lock) {
            entries.clear();
        }
    }

    public boolean contains(String name) {
        boolean contains;
        synchronized (lock) {
            String value = CharsetNames.normalize(name);
            contains = entries.containsKey(value);
        }
        return contains;
    }

    public Channel get(String name) {
        Channel channel;
        synchronized (lock) {
            String value = CharsetNames.normalize(name);
            channel = (Channel) entries.get(value);
        }
        return channel;
    }

    public List values() {
        ArrayList<Channel> list;
        synchronized (lock) {
            // Copied under the lock, so callers can iterate the returned list without holding the
            // lock or seeing later changes.
            list = new ArrayList<Channel>(entries.values());
        }
        return list;
    }

    public Channel remove(String key) {
        Channel channel;
        synchronized (lock) {
            String value = CharsetNames.normalize(key);
            channel = (Channel) entries.remove(value);
        }
        return channel;
    }

    public int size() {
        int count;
        synchronized (lock) {
            count = entries.size();
        }
        return count;
    }

    public String toString() {
        return label + values() + "";
    }

    /**
     * Stores the entry under its own getKey() value, replacing any entry already there. It takes
     * no lock and does not normalize the key itself.
     */
    void register(Channel entry) {
        entries.put(entry.getKey(), entry);
    }
}
