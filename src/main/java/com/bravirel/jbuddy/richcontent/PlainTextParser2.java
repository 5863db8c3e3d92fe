/*
 * Turns plain text into markup for the Swing HTML parser. parseContent buffers the whole input,
 * swapping spaces, tabs, CR and LF outside angle-bracketed tags, and a slash at the very start,
 * for entries of constants. It then parses the buffer in one pass with an HtmlStyleCallback, which
 * works on this object as a StyleHolder and shares position, breakPosition, bodyColor and stack
 * through the static accessors. reset restores those values before each parse.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;

import javax.swing.text.html.parser.ParserDelegator;

/**
 * A rich content parser for plain text. Spaces, tabs and line breaks outside of tags
 * are replaced by escape sequences, and the result is parsed with the Swing HTML parser.
 */
public class PlainTextParser2 extends RichContentParser
{
    /**
     * Created as a StyleHolder because parseContent casts this to StyleHolder when it builds the
     * callback.
     */
    private static PlainTextParser2 instance;

    /**
     * bodyColor and breakPosition use -1 for unset; position is a running counter that callers
     * move through the static accessors.
     */
    private int bodyColor;
    private int breakPosition;
    private int position;
    private LinkedList stack = new LinkedList();

    private static final String constants[];

    public static synchronized PlainTextParser2 getInstance()
    {
        if (RichContentFormatter.abortFlag == 0) { 
            if (instance == null) 
            {
                instance = new StyleHolder();
            };
        };
        return instance;
    };

    PlainTextParser2()
    {
    }

    protected void reset()
    {
        super.reset();
        // Values left by an earlier parse would otherwise carry into this one through the shared
        // instance.
        bodyColor = -1;
        breakPosition = -1;
        position = 0;
        stack.clear();
    };

    /* ***************************************************************************** */

    protected void parseContent() throws IOException
    {
        int abortFlag = RichContentFormatter.abortFlag;

        StringBuffer stringbuffer = new StringBuffer();
        boolean eof = false;
        // inTag is true from a '<' until the next '>'; whitespace inside a tag is kept literally
        // so the tag still parses.
        boolean inTag = false;
        while (!eof)
        {
            char c = (char) reader.read();
            if (abortFlag != 0)
                return;
            switch (c)
            {
                // The bracket itself is not replaced; break leads to the append below.
                case '<':
                    inTag = true;
                    break;
                case '>':
                    inTag = false;
                    break;
                case '\n':
                    if (!inTag)
                    {
                        // continue skips the append at the bottom, so the escape sequence replaces
                        // the character instead of being added beside it.
                        stringbuffer.append(constants[4]);
                        continue;
                    }
                    break;
                case '\r':
                    if (!inTag)
                    {
                        stringbuffer.append(constants[2]);
                        continue;
                    }
                    break;
                case '\t':
                    if (!inTag)
                    {
                        stringbuffer.append(constants[3]);
                        continue;
                    }
                    break;
                case ' ':
                    if (!inTag)
                    {
                        stringbuffer.append(constants[0]);
                        continue;
                    }
                    break;
                // The slash is replaced only while nothing has yet been appended to the buffer,
                // whether or not it is inside a tag.
                case '/':
                    // a leading slash is replaced by an escape sequence
                    if (stringbuffer.length() == 0)
                    {
                        stringbuffer.append(constants[1]);
                        continue;
                    }
                    break;
                // (char)-1 at end of stream; continue keeps the marker out of the buffer. A
                // literal U+FFFF in the input also ends reading.
                case '\uffff':
                    eof = true;
                    continue;
                default:
                    break;
            }
            stringbuffer.append(c);
        }
        // Parsing starts only after all input has been read, and the buffer is handed over as a
        // single string.
        new ParserDelegator().parse(new StringReader(stringbuffer.toString()), new HtmlStyleCallback((StyleHolder) this), true);
    }

    /* ***************************************************************************** */

    static int setBreakPosition(PlainTextParser2 parser, int breakPosition)
    {
        // Setters return the value they were given so that they can be used inside expressions.
        parser.breakPosition = breakPosition;
        return breakPosition;
    }

    static int getPosition(PlainTextParser2 parser)
    {
        return parser.position;
    }

    /**
     * Post-increment returns the value before the step: with position 3 it returns 3 and leaves 4.
     */
    static int incrementPosition(PlainTextParser2 parser)
    {
        return parser.position++;
    }

    static int setBodyColor(PlainTextParser2 parser, int bodyColor)
    {
        parser.bodyColor = bodyColor;
        return bodyColor;
    }

    static int getBodyColor(PlainTextParser2 parser)
    {
        return parser.bodyColor;
    }

    /**
     * Returns the live list, so a caller's pushes and pops change this parser's stack directly.
     */
    static LinkedList getStack(PlainTextParser2 parser)
    {
        return parser.stack;
    }

    static int getBreakPosition(PlainTextParser2 parser)
    {
        return parser.breakPosition;
    }

    /**
     * Returns the new total: with position 4, an amount of 2 returns 6.
     */
    static int addToPosition(PlainTextParser2 parser, int amount)
    {
        return parser.position += amount;
    }

    /* ***************************************************************************** */

    private static int xorKey(int index)
    {
        switch (index % 5)
        {
            case 0:
                return 36;
            case 1:
                return 26;
            case 2:
                return 125;
            case 3:
                return 85;
            default:
                return 9;
        }
    }

    static
    {
        // Builds five constants, each by XORing a literal with xorKey cycling on the index. They
        // are used as follows: 0 for space, 1 for a leading slash, 2 for CR, 3 for tab and 4 for
        // LF.
        String contRes_en_US_multinls[] = new String[5];
        char[] xor = "".toCharArray();
        for (int i = 0, j = xor.length; i < j; i++)
            xor[i] ^= xorKey(i);

        contRes_en_US_multinls[0] = new String(xor).intern();
        xor = "".toCharArray();
        for (int i = 0, j = xor.length; i < j; i++)
            xor[i] ^= xorKey(i);

        contRes_en_US_multinls[1] = new String(xor).intern();
        xor = "".toCharArray();
        for (int i = 0, j = xor.length; i < j; i++)
            xor[i] ^= xorKey(i);

        contRes_en_US_multinls[2] = new String(xor).intern();
        xor = "".toCharArray();
        for (int i = 0, j = xor.length; i < j; i++)
            xor[i] ^= xorKey(i);

        contRes_en_US_multinls[3] = new String(xor).intern();
        xor = "".toCharArray();
        for (int i = 0, j = xor.length; i < j; i++)
            xor[i] ^= xorKey(i);

        contRes_en_US_multinls[4] = new String(xor).intern();
        constants = contRes_en_US_multinls;
    }
}
