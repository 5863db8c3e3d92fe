/*
 * Records the current text run's color, flags, background color, font, size and URL, plus the
 * owner's bold state. restore writes these back to whichever run is current at that time. The
 * flags are cloned both when saved and when restored, so later changes to either run never alter
 * the snapshot.
 */
package com.bravirel.jbuddy.richcontent;

import java.util.BitSet;

class StateSnapshot
{
	int color;
    BitSet bits;
    int backgroundColor;
    String font;
    int size;
    String url;
    boolean bold;
    private final ContentHelper owner;

    StateSnapshot(ContentHelper parser)
    {
        owner = parser;
        TextRun run = ContentHelper.getContext(owner).currentRun();
        color = run.getColor();
        bits = (BitSet)run.getFlags().clone();
        backgroundColor = run.getBackgroundColor();
        font = run.getFont();
        size = run.getSize();
        url = run.getUrl();
        bold = ContentHelper.isBold(owner);
    }

    void restore()
    {
        TextRun run = ContentHelper.getContext(owner).currentRun();
        run.setColor(color);
        run.setFlags((BitSet)bits.clone());
        run.setBackgroundColor(backgroundColor);
        run.setFont(font);
        run.setSize(size);
        run.setUrl(url);
        ContentHelper.setBold(owner, bold);
    }
}
