/*
 * Captures the mode, flags, index, name, count and label of the parser content's current
 * TokenState when it is constructed, and writes them back on restore. This lets the caller return
 * the style to what it was when the snapshot was taken.
 */
package com.bravirel.jbuddy.richcontent;

import java.util.BitSet;

/**
 * Snapshot of the current style state of an XmlLoader, which can be restored later.
 */
class ParserState
{
    int savedMode;
    BitSet savedFlags;
    int savedIndex;
    String savedName;
    int savedCount;
    String savedLabel;
    private final XmlContentParser parser; 
    
/* ***************************************************************************** */
      
    ParserState (XmlContentParser parser) 
    {
        super();
        this.parser = parser;
        TokenState ts = parser.content.getCurrentStyle();
        savedMode = ts.getMode();
        // The flags are cloned so that later changes to the live BitSet do not alter the snapshot.
        savedFlags = (BitSet)ts.getFlags().clone();
        savedIndex = ts.getIndex();
        savedName = ts.getName();
        savedCount = ts.getCount();
        savedLabel = ts.getLabel();
    }
    
    void restore() 
    {
        // restore writes into whatever style is current when it is called, which may not be the
        // object that was read at construction.
        TokenState ts = parser.content.getCurrentStyle();
        ts.setMode(savedMode);
        // The flags are cloned again so the snapshot stays unchanged and can be restored more than
        // once.
        ts.setFlags((BitSet)savedFlags.clone());
        ts.setIndex(savedIndex);
        ts.setName(savedName);
        ts.setCount(savedCount);
        ts.setLabel(savedLabel);
    }
}
