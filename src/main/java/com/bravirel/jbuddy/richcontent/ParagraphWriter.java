package com.bravirel.jbuddy.richcontent;

import java.io.IOException;

import com.bravirel.util.StringUtil;

public class ParagraphWriter extends RichContentFormatter implements FlagTable
{
	private static ParagraphWriter instance;
    private static final int supportedTags[] = {
        201, 206
    };
    private static final String breakChars;

    static 
    {
        char chars[] = "".toCharArray();
        int i = 0;
        while(i < chars.length)
        {
            chars[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 103 : 15 : 127 : 38 : 4;
            i++;
        }
        breakChars = new String(chars).intern();
    }

    private ParagraphWriter()
    {
    }

    private int mapTag(int idx)
    {
        switch(idx)
        {
        case 201: // '\311'
            return 2;

        case 206: // '\316'
            return 31;
        }
        return -1;
    }

	public static synchronized ParagraphWriter getInstance()
    {
        if(instance == null)
            instance = new ParagraphWriter();
        return instance;
    }

    protected void writeCurrentText()
        throws IOException
    {
        emitClosedFlags();
        emitOpenedFlags();
        writeSectionBreak();
        writeString(currentToken.getText());
    }

    protected void writeString(String str)
        throws IOException
    {
        str = StringUtil.replace(str, breakChars, " ");
        str = StringUtil.replace(str, "\r", " ");
        str = StringUtil.replace(str, "\n", " ");
        writer.write(str);
    }

    private void writeSectionBreak()
        throws IOException
    {
        int startPos = currentToken.getForeground();
        int endPos = currentToken.getBackground();
        int startSection = ColorPalette.indexOf(startPos);
        int endSection = ColorPalette.indexOf(endPos);
        if(startSection < 0)
            startPos = -1;
        if(endSection < 0)
            endPos = -1;
        if(startIndex == startPos && endIndex == endPos)
            return;
        // control character 3 followed by the foreground and, if changed, the background palette number;
        // a bare 3 first drops a background that is removed
        if(endSection < 0 && endIndex != -1 && startSection > -1)
            writer.write(3);
        writer.write(3);
        if(startSection <= -1 && endSection <= -1)
            return;
        if(startSection < 0)
            startSection = 1;
        writer.write(String.valueOf(startSection));
        if(endIndex == endPos || endSection < 0)
            return;
        writer.write(",");
        writer.write(String.valueOf(endSection));
    }

    protected int[] getFlagIndexes()
    {
        return supportedTags;
    }

    protected void emitFlagChange(int idx, boolean isOpen)
        throws IOException
    {
        int tag = mapTag(idx);
        if(tag > -1)
            writer.write(tag);
    }

}
