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

    protected List colors;
    protected List fonts;
    protected CharArrayWriter buffer;
    protected RtfControlWriter controlWriter;
    protected static int codePage;
    protected static String charset;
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
        super.writeTokens();
        RtfControlWriter fontTableWriter = new RtfControlWriter(writer);
        fontTableWriter.beginGroup();
        fontTableWriter.writeControl(encodedStrings[7], 1);
        fontTableWriter.writeControl(encodedStrings[6]);
        fontTableWriter.writeControl(encodedStrings[10], codePage);
        if(RtfDefaults.language != -1)
            fontTableWriter.writeControl(encodedStrings[5], RtfDefaults.language);
        if(!fonts.isEmpty())
            fontTableWriter.writeFontTable(fonts);
        fontTableWriter.newLine();
        if(!colors.isEmpty())
        {
            fontTableWriter.writeColorTable(colors);
            fontTableWriter.newLine();
        }
        fontTableWriter.writeControl(encodedStrings[4], 4);
        fontTableWriter.writeControl(encodedStrings[9], 1);
        fontTableWriter.writeControl(encodedStrings[11]);
        writer.write(buffer.toCharArray());
        fontTableWriter.writeControl(encodedStrings[8]);
        fontTableWriter.newLine();
        fontTableWriter.endGroup();
    }

    protected void writeCurrentText()
        throws IOException
    {
        int startPos = currentToken.getForeground();
        int endPos = currentToken.getBackground();
        String tokenText = currentToken.getFontFace();
        int nextLevel = currentToken.getFontSize();
        // an attribute that was set before and is cleared now can only be dropped by a full reset
        if(startPos == -1 && startIndex != -1 || endPos == -1 && endIndex != -1
            || tokenText.length() == 0 && prefix.length() != 0 || nextLevel == -1 && level != -1)
        {
            controlWriter.writeControl(encodedStrings[1]);
            activeFlags = new BitSet();
            startIndex = endIndex = -1;
            prefix = "";
            level = -1;
        } else
        {
            emitClosedFlags();
        }
        emitOpenedFlags();
        if(startPos > -1 && startPos != startIndex)
        {
            int colorIndex = indexOfColor(startPos);
            controlWriter.writeControl(encodedStrings[0], colorIndex);
        }
        if(endPos > -1 && endPos != endIndex)
        {
            int colorIndex = indexOfColor(endPos);
            controlWriter.writeControl(encodedStrings[3], colorIndex);
        }
        if(tokenText.length() != 0 && !tokenText.equals(prefix))
        {
            int fontStart = indexOfFont(tokenText);
            controlWriter.writeControl("", fontStart);
        }
        if(nextLevel > -1 && nextLevel != level)
            controlWriter.writeControl(encodedStrings[2], nextLevel * 2);
        writeString(currentToken.getText());
    }

    protected void reset()
    {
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
        switch(flagIndex)
        {
        default:
            break;

        case 205: // '\315'
            controlWriter.writeControl(state ? encodedStrings[13] : encodedStrings[18]);
            break;

        case 203: // '\313'
            controlWriter.writeControl(state ? encodedStrings[16] : encodedStrings[20]);
            break;

        case 204: // '\314'
            controlWriter.writeControl(state ? encodedStrings[19] : encodedStrings[18]);
            break;

        case 201: // '\311'
            controlWriter.writeControl(state ? "" : encodedStrings[17]);
            break;

        case 202: // '\312'
            controlWriter.writeControl(state ? "" : encodedStrings[12]);
            break;

        case 206: // '\316'
            controlWriter.writeControl(state ? encodedStrings[15] : encodedStrings[14]);
            break;
        }
    }

    protected int indexOfColor(int colorCode)
    {
        Integer objCode = new Integer(colorCode);
        int colorIndex = colors.indexOf(objCode);
        if(colorIndex < 0)
        {
            colorIndex = colors.size();
            colors.add(objCode);
        }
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
        return fontIndex;
    }

    private static char[] decodeToChars(String encodedStr)
    {
        char bytes[] = encodedStr.toCharArray();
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
