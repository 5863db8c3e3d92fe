/*
 * Collects key-value string pairs in a single flat list in insertion order, key first, so entry 2n
 * is a key and entry 2n+1 its value. getEntries hands that live list to callers. Instances are
 * made through the package-visible constructor that takes an EmptyMarker2, which delegates to the
 * private one.
 */
package com.bravirel.jbuddy.richcontent;

import java.util.LinkedList;
import java.util.List;

/**
 * A wrapper for a list of string k-v pairs.
 */
class PairListBuilder 
{
    private List entries;
    private final XmlSerializer owner; 
    
    /* ***************************************************************************** */
      
    private PairListBuilder (XmlSerializer owner) 
    {
        super();
        this.owner = owner;
        entries = new LinkedList();
    }
    
    public void add (String key, String value) 
    {
        // Nothing is checked, so a repeated key is stored again as a separate pair.
        entries.add (key);
        entries.add (value);
    }
    
    public void add (String key, int value) 
    {
        add (key, String.valueOf(value));
    }
    
    PairListBuilder (XmlSerializer owner, EmptyMarker2 m) 
    {
        this(owner);
    }
    
    static List getEntries (PairListBuilder builder) 
    {
        return builder.entries;
    }
}
