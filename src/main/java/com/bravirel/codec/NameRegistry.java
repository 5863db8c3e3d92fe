package com.bravirel.codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NameRegistry {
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
        ClassRecord tmp;
        String value;
        synchronized (lock) {
            value = CharsetNames.normalize(name);
            if (entries.containsKey(value)) {
                tmp = null;
            } else {
                tmp = new ClassRecord(lock, name);
                entries.put(value, tmp);
            }
        }
        return tmp;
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
        ClassRecord tmp;
        synchronized (lock) {
            String value = CharsetNames.normalize(name);
            tmp = (ClassRecord) entries.get(value);
        }
        return tmp;
    }

    public List values() {
        ArrayList<ClassRecord> tmp;
        synchronized (lock) {
            tmp = new ArrayList<ClassRecord>(entries.values());
        }
        return tmp;
    }

    public ClassRecord remove(String key) {
        ClassRecord tmp;
        synchronized (lock) {
            String value = CharsetNames.normalize(key);
            tmp = (ClassRecord) entries.remove(value);
        }
        return tmp;
    }

    public int size() {
        int out;
        synchronized (lock) {
            out = entries.size();
        }
        return out;
    }

    public String toString() {
        return label + values() + "";
    }

    void register(ClassRecord entry) {
        entries.put(entry.getKey(), entry);
    }
}
