package com.bravirel.jbuddy.richcontent;

import java.util.BitSet;

class StateSnapshot
{
	int position;
    BitSet bits;
    int color;
    String font;
    int size;
    String alignment;
    boolean bold;
    private final ContentHelper owner;

    StateSnapshot(ContentHelper parser)
    {
        owner = parser;
        TextRun run = ContentHelper.getContext(owner).currentRun();
        position = run.getPosition();
        bits = (BitSet)run.getFlags().clone();
        color = run.getBackgroundColor();
        font = run.getFont();
        size = run.getSize();
        alignment = run.getAlignment();
        bold = ContentHelper.isBold(owner);
    }

    void restore()
    {
        TextRun run = ContentHelper.getContext(owner).currentRun();
        run.setPosition(position);
        run.setFlags((BitSet)bits.clone());
        run.setBackgroundColor(color);
        run.setFont(font);
        run.setSize(size);
        run.setAlignment(alignment);
        ContentHelper.setBold(owner, bold);
    }
}
