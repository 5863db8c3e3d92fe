/*
 * Writes formatted tokens as plain text with inline control characters for style and color. One
 * shared instance is created lazily. For each token it first writes a control character for every
 * change in the two supported flags, then a color code built from palette indexes, and then the
 * token text with \r, \n and breakChars replaced by spaces.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.IOException;

import com.bravirel.util.StringUtil;

public class ParagraphWriter extends RichContentFormatter implements FlagTable
{
	private static ParagraphWriter instance;
    /**
     * Flag numbers this writer reacts to; mapTag gives the control character written for each of
     * them.
     */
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

    /**
     * Maps flag 201 to character code 2 and flag 206 to code 31; any other flag gives -1, which
     * emitFlagChange skips.
     */
    private int mapTag(int idx)
    {
        switch(idx)
        {
        case 201:
            return 2;

        case 206:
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
        // Flag codes and the color code are written before the text, so they sit ahead of the text
        // they style.
        emitClosedFlags();
        emitOpenedFlags();
        writeColors();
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

    private void writeColors()
        throws IOException
    {
        int foreground = currentToken.getForeground();
        int background = currentToken.getBackground();
        int foregroundIndex = ColorPalette.indexOf(foreground);
        int backgroundIndex = ColorPalette.indexOf(background);
        // A color that is not in the palette is treated as no color (-1).
        if(foregroundIndex < 0)
            foreground = -1;
        if(backgroundIndex < 0)
            background = -1;
        // Worked case: foreground has palette index 4, background is not in the palette, and
        // endIndex is 7. The writer outputs char 3, char 3 and then "4", and stops before the
        // comma because backgroundIndex is negative.
        if(startIndex == foreground && endIndex == background)
            return;
        // control character 3 followed by the foreground and, if changed, the background palette number;
        // a bare 3 first drops a background that is removed
        if(backgroundIndex < 0 && endIndex != -1 && foregroundIndex > -1)
            writer.write(3);
        writer.write(3);
        if(foregroundIndex <= -1 && backgroundIndex <= -1)
            return;
        // When only a background is set, foreground index 1 is written so that the background
        // number still follows a foreground number.
        if(foregroundIndex < 0)
            foregroundIndex = 1;
        writer.write(String.valueOf(foregroundIndex));
        if(endIndex == background || backgroundIndex < 0)
            return;
        writer.write(",");
        writer.write(String.valueOf(backgroundIndex));
    }

    protected int[] getFlagIndexes()
    {
        return supportedTags;
    }

    protected void emitFlagChange(int idx, boolean isOpen)
        throws IOException
    {
        // isOpen is not used, so opening and closing a flag write the same character.
        int tag = mapTag(idx);
        if(tag > -1)
            writer.write(tag);
    }

}
