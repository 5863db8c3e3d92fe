/*
 * Converts text carrying inline control characters into styled RichContent. parseContent reads one
 * character at a time through the PushbackReader that reset installs and collects plain characters
 * in textBuffer. On each control code it first flushes the pending text to content and then
 * changes the style, so every run of text keeps the style that was in force when it was read.
 * Colour codes take up to two digits plus an optional comma and second number, which readNumber
 * parses by reading ahead and pushing back. getInstance hands out one shared instance, and its
 * parse calls are synchronized because pushback and textBuffer are reused from call to call.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.IOException;
import java.io.PushbackReader;

/**
 * A parser for text formatted with control codes for bold, underline,
 * colors and color reversal.
 */
public class FormattedTextParser extends RichContentParser {
    
    /**
     * Shared instance, created lazily by the first getInstance call made while
     * RichContentFormatter.abortFlag is 0.
     */
    private static FormattedTextParser instance;
    private PushbackReader pushback;
    private StringBuffer textBuffer = new StringBuffer();
    
    /* ***************************************************************************** */
    
    public static synchronized FormattedTextParser getInstance() 
    {
        if (RichContentFormatter.abortFlag == 0) 
        {
            if (instance == null) 
            {
                instance = new FormattedTextParser();
            };
        };
        return instance;
    };
    
    /* ***************************************************************************** */
    
    protected FormattedTextParser()
    {
        super();
    }
    
    protected void reset () 
    {
        // A capacity of 2 is required: after code 3 followed by "5,x", readNumber pushes back 'x'
        // and then the ',' is pushed back ahead of it, so two characters wait at once. Replacing
        // reader sends every later read through pushback.
        pushback = new PushbackReader (reader, 2);
        reader = pushback;
        textBuffer.setLength(0);
    }
    
    protected void parseContent () throws IOException
    {
        int abortFlag = RichContentFormatter.abortFlag;
        char character = (char)0;
        boolean eof = false;
        // Style state is local, so each parse starts with no bold, no underline and colours at -1,
        // and content is told only about changes.
        boolean bBold = false;
        boolean bUnderline = false;
        int nColor = -1;
        int nBgColor = -1;
        do {
            character = (char)pushback.read();
            switch (abortFlag) 
            {
                case 0:
                    switch (character) 
                    {
                        // Example: code 3 followed by "4,12text". readNumber gives 4 and ',' is
                        // read, then a second readNumber gives 12, so the foreground becomes
                        // toColor(4), the background toColor(12), and "text" follows as plain
                        // text. A bare code 3 with no digits leaves both colours at -1, which
                        // resets them.
                        case 3:
                            flushText();
                            nColor = -1;
                            nBgColor = -1;
                            int nNum = readNumber();
                            if (nNum > -1) 
                            {
                                nColor = ColorCodes.toColor (nNum);
                                char c = (char)pushback.read();
                                if (c == ',') 
                                {
                                    int nNum2 = readNumber();
                                    if (nNum2 > -1) 
                                    {
                                        nBgColor = ColorCodes.toColor (nNum2);
                                    }
                                    else
                                    {
                                        pushback.unread (c);
                                    };
                                } 
                                else 
                                {
                                    // The character after the number was not a comma, so it goes
                                    // back into the stream and is read next as text or as a
                                    // control code.
                                    pushback.unread (c);
                                };
                            };
                            content.setColor (nColor);
                            content.setBackgroundColor (nBgColor);
                            break;
                            
                        case '\uffff':
                            eof = true;
                            break;
                        
                        // Code 18 swaps the foreground and background colours; when both are -1,
                        // nothing visible changes.
                        case 18:
                            flushText();
                            int nTmpCol = nBgColor;
                            nBgColor = nColor;
                            nColor = nTmpCol;
                            content.setColor (nColor);
                            content.setBackgroundColor (nBgColor);
                            break;
                        
                        // Codes 2 and 31 each toggle their flag, so a second occurrence turns bold
                        // or underline off again.
                        case 2:
                            flushText();
                            bBold = !bBold;
                            content.setBold (bBold);
                            break;
                        
                        case 31:
                            flushText();
                            bUnderline = !bUnderline;
                            content.setUnderline (bUnderline);
                            break;
                        
                        default:
                            textBuffer.append (character);
                    };
                    break;
                    
                default:
                    return;
            };
        } while (!eof);
        // Text still pending when input ends is written out with the last style in force.
        flushText();
    }
    
    /* ***************************************************************************** */
    
    private void flushText() 
    {
        if (RichContentFormatter.abortFlag == 0) 
        {
            // An empty buffer is skipped, so control codes that follow each other directly do not
            // append empty strings.
            if (textBuffer.length() == 0) 
            {
                return;
            };
            content.append (textBuffer.toString());
        };
        textBuffer.setLength (0);
    };
    
    private int readNumber() throws IOException 
    {
        int abortFlag = RichContentFormatter.abortFlag;
        int nRetVal = -1;
        int c = pushback.read();
        int nNum = Character.digit ((char)c, 10);
        if (abortFlag == 0) 
        {
            if (nNum > -1) 
            {
                nRetVal = nNum;
                c = pushback.read();
                nNum = Character.digit ((char)c, 10);
                if (abortFlag != 0) 
                {
                    pushback.unread (c);
                    return nRetVal;
                }
                if (abortFlag != 0 || nNum > -1) 
                {
                    nRetVal = nRetVal*10 + nNum;
                    if (abortFlag == 0) 
                    {
                        return nRetVal;
                    };
                };
                pushback.unread (c);
                if (abortFlag == 0) 
                {
                    return nRetVal;
                };
            };
        };
        pushback.unread (c);
        return nRetVal;
    };
    
}
