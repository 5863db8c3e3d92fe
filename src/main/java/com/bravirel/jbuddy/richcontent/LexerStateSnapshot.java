package com.bravirel.jbuddy.richcontent;

import java.util.BitSet;

class LexerStateSnapshot {

    String tagName;

    int savedMode;

    int savedDepth;

    String savedFont;

    int savedFontSize;

    String savedColor;

    BitSet savedFlags;

    private final XmlSerializer owner;

    LexerStateSnapshot(XmlSerializer owner, String tagName) {
        this.owner = owner;
        this.tagName = tagName;
        savedMode = owner.startIndex;
        savedDepth = owner.endIndex;
        savedFont = owner.prefix;
        savedFontSize = owner.level;
        savedColor = owner.suffix;
        savedFlags = (BitSet) owner.activeFlags.clone();
    }

    void restore() {
        owner.startIndex = savedMode;
        owner.endIndex = savedDepth;
        owner.prefix = savedFont;
        owner.level = savedFontSize;
        owner.suffix = savedColor;
        owner.activeFlags = (BitSet) savedFlags.clone();
    }
}
