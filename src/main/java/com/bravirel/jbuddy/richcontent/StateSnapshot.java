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
    private final ParserState owner;

    StateSnapshot(ParserState parser)
    {
        owner = parser;
        TextRun run = ParserState.getContext(owner).currentRun();
        position = run.getPosition();
        bits = (BitSet)run.getFlags().clone();
        color = run.getColor();
        font = run.getFont();
        size = run.getSize();
        alignment = run.getAlignment();
        bold = ParserState.isBold(owner);
    }

    void restore()
    {
        TextRun run = ParserState.getContext(owner).currentRun();
        run.setPosition(position);
        run.setFlags((BitSet)bits.clone());
        run.setColor(color);
        run.setFont(font);
        run.setSize(size);
        run.setAlignment(alignment);
        ParserState.setBold(owner, bold);
    }
}
