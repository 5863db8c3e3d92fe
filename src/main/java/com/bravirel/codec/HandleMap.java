/*
 * Keeps Settings objects in a HashMap keyed by one int packed from each entry's type and id, so a
 * later put with the same pair replaces the earlier entry. The copy constructor fills a new map
 * with new Settings objects built from the source's entries. diff compares two maps entry by
 * entry, using key presence, timestamps and sameAs, and sorts the differences into three groups.
 * Iteration runs over the map's live values in HashMap order.
 */
package com.bravirel.codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class HandleMap {
    /**
     * Raw map from packed Integer key to Settings.
     */
    private Map entries;
    private static final String text = "";

    private static Object keyOf(Settings settings) {
        return keyOf(settings.getType(), settings.getId());
    }

    // packs both values into one int key: high part in the upper 16 bits
    private static Object keyOf(int high, int low) {
        // Example: high 2 and low 5 give 0x20005. Keys stay distinct only while low lies in 0 to
        // 65535; a larger or a negative low spills into the high bits.
        return new Integer(high << 16 | low);
    }

    HandleMap() {
        this.entries = new HashMap();
    }

    HandleMap(HandleMap source) {
        boolean verbose = ByteReader.verbose;
        this.entries = new HashMap();
        Iterator iterator = source.iterator();

        do {
            if (!iterator.hasNext()) {
                return;
            }

            Settings settings = (Settings) iterator.next();
            // Each stored entry is a new Settings object, so the two maps do not share Settings
            // instances.
            this.put(new Settings(settings));
        } while (!verbose);

    }

    public String toString() {
        return text + this.entries.values() + "";
    }

    List values() {
        // Returns a fresh list, so changing it leaves the map untouched.
        return new ArrayList(this.entries.values());
    }

    void put(Settings settings) {
        this.entries.put(keyOf(settings), settings);
    }

    void putAll(Settings[] items) {
        boolean verbose = ByteReader.verbose;
        // Items are stored from last to first, so when two items share a key, the one with the
        // lower index is put last and stays.
        int index = items.length;

        do {
            --index;
            if (index < 0) {
                return;
            }

            Settings settings = items[index];
            this.entries.put(keyOf(settings), settings);
        } while (!verbose);

    }

    void clear() {
        this.entries.clear();
    }

    boolean containsKey(Settings settings) {
        return this.entries.containsKey(keyOf(settings));
    }

    Settings get(Settings settings) {
        return (Settings) this.entries.get(keyOf(settings));
    }

    // returns {entries new or newer here, entries that differ, entries missing or older here}
    Settings[][] diff(HandleMap other) {
        boolean verbose = ByteReader.verbose;
        List added = new ArrayList(10);
        List modified = new ArrayList(10);
        List removed = new ArrayList(10);
        Iterator iterator = other.iterator();
        boolean more = false;
        int phase;

        // First pass, over other: each of its entries whose key is absent here goes into removed.
        while (true) {
            if (iterator.hasNext()) {
                Settings entry = (Settings) iterator.next();
                more = this.containsKey(entry);
                if (verbose) {
                    phase = 1;
                    break;
                }

                if (!verbose && !more) {
                    removed.add(entry);
                }

                if (!verbose) {
                    continue;
                }
            }

            // Second pass, over this map's own entries; more records whether an entry is left, and
            // phase alternates between fetching the next state and checking it.
            iterator = this.iterator();
            phase = 0;
            break;
        }

        while (true) {
            if (phase != 0) {
                if (more) {
                    Settings entry = (Settings) iterator.next();
                    Settings otherEntry = other.get(entry);
                    Settings current = otherEntry;

                    compare:
                    {
                        if (!verbose) {
                            if (current == null) {
                                // The key exists only here, so the entry counts as added.
                                added.add(entry);
                                if (!verbose) {
                                    break compare;
                                }
                            }

                            current = otherEntry;
                        }

                        long otherTime = current.getTimestamp();
                        long time = entry.getTimestamp();
                        // order is -1 when the other map's copy is older; for example, timestamps
                        // 100 there and 200 here put the old copy in removed and this one in
                        // added.
                        int order = otherTime < time ? -1 : (otherTime == time ? 0 : 1);
                        if (!verbose) {
                            if (order < 0) {
                                removed.add(otherEntry);
                                added.add(entry);
                                if (!verbose) {
                                    break compare;
                                }
                            }

                            // order is then reused: it becomes 0 when sameAs reports a difference.
                            // So an entry whose copy in other has an equal or newer timestamp but
                            // different content lands in modified.
                            order = otherEntry.sameAs(entry) ? 1 : 0;
                        }

                        if (!verbose && order == 0) {
                            modified.add(entry);
                        }
                    }

                    if (!verbose) {
                        phase = 0;
                        continue;
                    }
                }

                // The result order is added, modified, removed; a group with nothing in it is an
                // empty array, not null.
                return new Settings[][]{(Settings[]) added.toArray(new Settings[0]), (Settings[]) modified.toArray(new Settings[0]), (Settings[]) removed.toArray(new Settings[0])};
            }

            more = iterator.hasNext();
            phase = 1;
        }
    }

    Iterator iterator() {
        // Live view of the map; calling put, remove or clear while it is in use makes the HashMap
        // iterator throw ConcurrentModificationException on its next step.
        return this.entries.values().iterator();
    }

    void remove(Settings settings) {
        this.entries.remove(keyOf(settings));
    }

    int size() {
        return this.entries.size();
    }
}
