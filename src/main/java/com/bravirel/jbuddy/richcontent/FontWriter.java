/*
 * Turns marked-up text from the inherited reader into styled content. parseContent copies the
 * input one character at a time into a buffer. Outside angle brackets it swaps newline, carriage
 * return, tab and space for entries of lookupStrings, and it does the same for a leading slash. It
 * then passes the buffer to Swing's ParserDelegator with an HtmlStyleHandler bound to this writer.
 * getInstance hands out one shared writer, and reset empties its styleStack along with the
 * inherited state.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;

import javax.swing.text.html.parser.ParserDelegator;

public class FontWriter extends HtmlContentParser {

    private static FontWriter instance;
    private LinkedList styleStack;

    private static final String[] lookupStrings =
            {
                    "".intern(),
                    "".intern(),
                    "".intern(),
                    "".intern(),
            };

    /**
     * Lazily creates the single shared writer. While abortFlag is non-zero no instance is created,
     * so the result stays null if none existed yet.
     */
    public static synchronized FontWriter getInstance() {
        if (RichContentFormatter.abortFlag == 0
                && instance == null) {
            instance = new FontWriter();
        }
        return instance;
    }

    private FontWriter() {
        styleStack = new LinkedList();
    }

    protected void reset() {
        super.reset();
        styleStack.clear();
    }

    protected void parseContent()
            throws IOException {
        // A '<' sets inTag and a '>' clears it, so whitespace inside a tag such as <font face=x>
        // is kept as is and only whitespace in the text is swapped.
        boolean inTag;
        StringBuffer sbuf;
        sbuf = new StringBuffer();

        inTag = false;
        for (boolean done = false; !done; ) {
            char c = (char) reader.read();
            if (RichContentFormatter.abortFlag != 0) {
                return;
            }
            switch (c) {
                case '<':
                    inTag = true;
                    sbuf.append(c);
                    break;

                case '>':
                    inTag = false;
                    sbuf.append(c);
                    break;

                case '\n':
                case '\r':
                    // whitespace outside of tags is replaced
                    if (inTag) {
                        sbuf.append(c);
                    } else {
                        sbuf.append(lookupStrings[3]);
                    }
                    break;

                case '\t':
                    if (inTag) {
                        sbuf.append(c);
                    } else {
                        sbuf.append(lookupStrings[2]);
                    }
                    break;

                case ' ':
                    if (inTag) {
                        sbuf.append(c);
                    } else {
                        sbuf.append(lookupStrings[1]);
                    }
                    break;

                // A slash is replaced only while nothing has been appended yet. Later slashes, as
                // in closing tags, are kept.
                case '/':
                    if (sbuf.length() == 0) {
                        sbuf.append(lookupStrings[0]);
                    } else {
                        sbuf.append(c);
                    }
                    break;

                // end of stream: read() returned -1
                case '\uFFFF':
                    done = true;
                    break;

                default:
                    sbuf.append(c);
                    break;
            }
        }

        // The third argument tells the parser to ignore charset declarations found in the markup.
        new ParserDelegator().parse(new StringReader(sbuf
                .toString()), new HtmlStyleHandler(this), true);
    }

    /**
     * Static accessor that gives the style handler access to the private stack.
     */
    static LinkedList getStyleStack(FontWriter writer) {
        return writer.styleStack;
    }

}
