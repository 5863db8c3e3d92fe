/*
 * Records five fields of a RichContentCodec (startIndex, endIndex, prefix, level, suffix) plus a
 * clone of its activeFlags under a tag name, and restore writes them back. The BitSet is cloned in
 * both directions, so flag changes made after the snapshot or after a restore never alter the
 * saved copy.
 */
package com.bravirel.jbuddy.richcontent;

import java.util.BitSet;

class ContextSnapshot {

    String tagName;

    int savedColor;

    int savedBackground;

    String savedFont;

    int savedFontSize;

    String savedUrl;

    BitSet savedFlags;

    private final RichContentCodec owner;

    ContextSnapshot(RichContentCodec owner, String tagName) {
        this.owner = owner;
        this.tagName = tagName;
        savedColor = owner.startIndex;
        savedBackground = owner.endIndex;
        savedFont = owner.prefix;
        savedFontSize = owner.level;
        savedUrl = owner.suffix;
        savedFlags = (BitSet) owner.activeFlags.clone();
    }

    void restore() {
        owner.startIndex = savedColor;
        owner.endIndex = savedBackground;
        owner.prefix = savedFont;
        owner.level = savedFontSize;
        owner.suffix = savedUrl;
        owner.activeFlags = (BitSet) savedFlags.clone();
    }
}
