/*
 * Collects name/value attribute pairs for a RichContentCodec in one flat list.
 */
package com.bravirel.jbuddy.richcontent;

import java.util.LinkedList;
import java.util.List;

public class AttributeList {

    protected List pairs;

    private final RichContentCodec owner;

    protected AttributeList(RichContentCodec owner) {
        this.owner = owner;
        pairs = new LinkedList();
    }

    /**
     * Each pair is stored as two consecutive entries, name then value, so the list always has even
     * length. Duplicate names are kept.
     */
    public void addPair(String name, String value) {
        pairs.add(name);
        pairs.add(value);
    }

    public void addPair(String name, int value) {
        addPair(name, String.valueOf(value));
    }
}
