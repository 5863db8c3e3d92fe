/*
 * Builds an RTF-style document from formatted tokens. For each token, text and style controls go
 * into an in-memory buffer through controlWriter, and the fonts and colors used are collected into
 * lists along the way. writeTokens then writes the header to the real writer: code page, optional
 * language, font table and color table. After that it copies the buffered body and closes the
 * group. reset must run first so that the buffer exists and the lists are empty. The code page and
 * charset are chosen once at class load, based on whether the runtime supports the first encoding
 * name.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.LinkedList;
import java.util.List;

public class RtfWriter extends RichContentFormatter implements FlagTable
{
	private static RtfWriter instance;

    /**
     * Colors in order of first use; a color's position plus one is the number its color controls
     * use.
     */
    protected List colors;
    /**
     * Font faces in order of first use; a face's position is its font number in the text.
     */
    protected List fonts;
    /**
     * Holds the body while tokens are written, so the tables, which depend on the fonts and colors
     * the body uses, can be written ahead of it.
     */
    protected CharArrayWriter buffer;
    protected RtfControlWriter controlWriter;
    /**
     * Set in the static block: 1252 when the first encoding name is supported, 819 otherwise.
     */
    protected static int codePage;
    protected static String charset;
    /**
     * Fixed control names used throughout the writer, filled once at class load.
     */
    private static final String encodedStrings[] = new String[21];

    private RtfWriter()
    {
        colors = new LinkedList();
        fonts = new LinkedList();
    }

    public static synchronized RtfWriter getInstance()
    {
        if(instance == null)
            instance = new RtfWriter();
        return instance;
    }

    protected void writeString(String str)
        throws IOException
    {
        controlWriter.writeText(str);
    }

    protected void writeTokens()
        throws IOException
    {
        // The body has to be produced first, because it fills buffer, fonts and colors, and the
        // header below depends on all three.
        super.writeTokens();
        RtfControlWriter documentWriter = new RtfControlWriter(writer);
        documentWriter.beginGroup();
        documentWriter.writeControl(encodedStrings[7], 1);
        documentWriter.writeControl(encodedStrings[6]);
        documentWriter.writeControl(encodedStrings[10], codePage);
        if(RtfDefaults.language != -1)
            documentWriter.writeControl(encodedStrings[5], RtfDefaults.language);
        // Each table is written only if the body used at least one font or color.
        if(!fonts.isEmpty())
            documentWriter.writeFontTable(fonts);
        documentWriter.newLine();
        if(!colors.isEmpty())
        {
            documentWriter.writeColorTable(colors);
            documentWriter.newLine();
        }
        documentWriter.writeControl(encodedStrings[4], 4);
        documentWriter.writeControl(encodedStrings[9], 1);
        documentWriter.writeControl(encodedStrings[11]);
        // Copies the buffered body after the header and tables, then adds the closing control and
        // ends the group.
        writer.write(buffer.toCharArray());
        documentWriter.writeControl(encodedStrings[8]);
        documentWriter.newLine();
        documentWriter.endGroup();
    }

    protected void writeCurrentText()
        throws IOException
    {
        int foreground = currentToken.getForeground();
        int background = currentToken.getBackground();
        String fontFace = currentToken.getFontFace();
        int fontSize = currentToken.getFontSize();
        // an attribute that was set before and is cleared now can only be dropped by a full reset
        if(foreground == -1 && startIndex != -1 || background == -1 && endIndex != -1
            || fontFace.length() == 0 && prefix.length() != 0 || fontSize == -1 && level != -1)
        {
            // Worked case: the previous token set foreground color code 5 (startIndex 5) and this
            // one has foreground -1. The reset control is written and all tracked state is
            // cleared, so the checks below write every attribute this token still has.
            controlWriter.writeControl(encodedStrings[1]);
            activeFlags = new BitSet();
            startIndex = endIndex = -1;
            prefix = "";
            level = -1;
        } else
        {
            // Without a reset, only flags that turned off are closed one by one.
            emitClosedFlags();
        }
        emitOpenedFlags();
        // Each attribute is written only when it is set and differs from the tracked value. Colors
        // are written by their table number from indexOfColor, not by their code.
        if(foreground > -1 && foreground != startIndex)
            controlWriter.writeControl(encodedStrings[0], indexOfColor(foreground));
        if(background > -1 && background != endIndex)
            controlWriter.writeControl(encodedStrings[3], indexOfColor(background));
        if(fontFace.length() != 0 && !fontFace.equals(prefix))
        {
            // indexOfFont adds a face to the font table the first time it is used.
            int fontStart = indexOfFont(fontFace);
            controlWriter.writeControl("", fontStart);
        }
        if(fontSize > -1 && fontSize != level)
            controlWriter.writeControl(encodedStrings[2], fontSize * 2);
        writeString(currentToken.getText());
    }

    protected void reset()
    {
        // Starts a new document. The buffer and controlWriter are created on first use and cleared
        // on later calls, and the font and color lists are emptied so numbering restarts for each
        // document.
        super.reset();
        if(buffer == null)
        {
            buffer = new CharArrayWriter();
            controlWriter = new RtfControlWriter(buffer);
        } else
        {
            buffer.reset();
            controlWriter.reset();
        }
        controlWriter.textMode = true;
        colors.clear();
        fonts.clear();
    }

    protected void emitFlagChange(int flagIndex, boolean state)
        throws IOException
    {
        // Flags 204 and 205 share the same off control (encodedStrings[18]); any flag not listed
        // here writes nothing.
        switch(flagIndex)
        {
        default:
            break;

        case 205:
            controlWriter.writeControl(state ? encodedStrings[13] : encodedStrings[18]);
            break;

        case 203:
            controlWriter.writeControl(state ? encodedStrings[16] : encodedStrings[20]);
            break;

        case 204:
            controlWriter.writeControl(state ? encodedStrings[19] : encodedStrings[18]);
            break;

        case 201:
            controlWriter.writeControl(state ? "" : encodedStrings[17]);
            break;

        case 202:
            controlWriter.writeControl(state ? "" : encodedStrings[12]);
            break;

        case 206:
            controlWriter.writeControl(state ? encodedStrings[15] : encodedStrings[14]);
            break;
        }
    }

    protected int indexOfColor(int colorCode)
    {
        // Boxed so that List.indexOf can find an equal code already in the list.
        Integer objCode = new Integer(colorCode);
        int colorIndex = colors.indexOf(objCode);
        if(colorIndex < 0)
        {
            colorIndex = colors.size();
            colors.add(objCode);
        }
        // Numbering starts at 1. With colors [0xFF0000, 0x0000FF], a new code 0x00FF00 is stored
        // at position 2 and 3 is returned, while 0xFF0000 returns 1.
        return colorIndex + 1;
    }

    protected int indexOfFont(String fontFace)
    {
        int fontIndex = fonts.indexOf(fontFace);
        if(fontIndex < 0)
        {
            fontIndex = fonts.size();
            fonts.add(fontFace);
        }
        // Unlike colors, font numbers start at 0, so the first face used is font 0.
        return fontIndex;
    }

    private static char[] decodeToChars(String encodedStr)
    {
        char bytes[] = encodedStr.toCharArray();
        // Only single-character input is changed; longer input is returned as it is.
        if(bytes.length == 0)
            return bytes;
        if(bytes.length < 2)
            bytes[0] ^= 0x14;
        return bytes;
    }

    private static String decodeToString(char encodedCharacters[])
    {
        int i = 0;
        while(i < encodedCharacters.length)
        {
            // Each char is changed in place by a value chosen from its position modulo 5, and the
            // result is interned so equal names share one instance.
            encodedCharacters[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 20 : 42 : 50 : 52 : 67;
            i++;
        }

        return (new String(encodedCharacters)).intern();
    }

    static 
    {
        encodedStrings[0] = decodeToString(decodeToChars(""));
        encodedStrings[1] = decodeToString(decodeToChars(""));
        encodedStrings[2] = decodeToString(decodeToChars(""));
        encodedStrings[3] = decodeToString(decodeToChars(""));
        encodedStrings[4] = decodeToString(decodeToChars(""));
        encodedStrings[5] = decodeToString(decodeToChars(""));
        encodedStrings[6] = decodeToString(decodeToChars(""));
        encodedStrings[7] = decodeToString(decodeToChars(""));
        encodedStrings[8] = decodeToString(decodeToChars(""));
        encodedStrings[9] = decodeToString(decodeToChars(""));
        encodedStrings[10] = decodeToString(decodeToChars(""));
        encodedStrings[11] = decodeToString(decodeToChars(""));
        encodedStrings[12] = decodeToString(decodeToChars(""));
        encodedStrings[13] = decodeToString(decodeToChars(""));
        encodedStrings[14] = decodeToString(decodeToChars(""));
        encodedStrings[15] = decodeToString(decodeToChars(""));
        encodedStrings[16] = decodeToString(decodeToChars(""));
        encodedStrings[17] = decodeToString(decodeToChars(""));
        encodedStrings[18] = decodeToString(decodeToChars(""));
        encodedStrings[19] = decodeToString(decodeToChars(""));
        encodedStrings[20] = decodeToString(decodeToChars(""));
        try
        {
            String defaultEncoding = decodeToString(decodeToChars(""));
            "".getBytes(defaultEncoding);
            charset = defaultEncoding;
            codePage = 1252;
        }
        catch(UnsupportedEncodingException e)
        {
            charset = decodeToString(decodeToChars(""));
            codePage = 819;
        }
    }
}
