/*
 * Maps normalized names to ClassRecord objects in a TreeMap, so lookups, removals and the values()
 * snapshot all go through CharsetNames.normalize first. Every public method synchronizes on the
 * RecordOwner passed in at construction, which is also given to each ClassRecord that create
 * builds. create returns null rather than replacing an existing name, whereas register puts an
 * entry under its own key and overwrites anything there.
 */
package com.bravirel.codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NameRegistry {
    /**
     * Sorted by normalized key, so the list from values() comes back in the keys' natural order.
     */
    private Map entries;
    private RecordOwner lock;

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
                    j = 53;
                    break;
                case 1:
                    j = 17;
                    break;
                case 2:
                    j = 114;
                    break;
                case 3:
                    j = 112;
                    break;
                default:
                    j = 41;
            }
            val[cur] = (char)(c ^ j);
            cur++;
        }
        label = new String(val).intern();
    }

    NameRegistry(RecordOwner lock) {
        super();
        this.entries = new TreeMap();
        this.lock = lock;
    }

    public ClassRecord create(String name) {
        ClassRecord record;
        String value;
        // Normalizing, testing and inserting under one lock keeps create atomic: of two concurrent
        // calls with the same name, only one gets a record.
        synchronized (lock) {
            value = CharsetNames.normalize(name);
            if (entries.containsKey(value)) {
                record = null;
            } else {
                // The record keeps the caller's spelling of the name, while the map uses the
                // normalized key.
                record = new ClassRecord(lock, name);
                entries.put(value, record);
            }
        }
        return record;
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

    public ClassRecord get(String name) {
        ClassRecord record;
        synchronized (lock) {
            String value = CharsetNames.normalize(name);
            record = (ClassRecord) entries.get(value);
        }
        return record;
    }

    public List values() {
        ArrayList<ClassRecord> list;
        synchronized (lock) {
            // A fresh copy taken under the lock, so later registry changes do not affect the
            // caller's list.
            list = new ArrayList<ClassRecord>(entries.values());
        }
        return list;
    }

    public ClassRecord remove(String key) {
        ClassRecord record;
        synchronized (lock) {
            String value = CharsetNames.normalize(key);
            record = (ClassRecord) entries.remove(value);
        }
        return record;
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
     * Uses entry.getKey() as the map key directly and takes no lock itself; an existing entry
     * under that key is replaced.
     */
    void register(ClassRecord entry) {
        entries.put(entry.getKey(), entry);
    }
}
