package com.bravirel.jbuddy.richcontent;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;

import javax.swing.text.html.parser.ParserDelegator;

public class FontWriter extends HtmlContentParser {

    private static FontWriter instance;
    private LinkedList pending;

    private static final String[] lookupStrings =
            {
                    "".intern(),
                    "".intern(),
                    "".intern(),
                    "".intern(),
            };

    public static synchronized FontWriter getInstance() {
        if (RichContentFormatter.abortFlag == 0
                && instance == null) {
            instance = new FontWriter();
        }
        return instance;
    }

    private FontWriter() {
        pending = new LinkedList();
    }

    protected void reset() {
        super.reset();
        pending.clear();
    }

    protected void parseContent()
            throws IOException {
        boolean inTag;
        StringBuffer sbuf;
        sbuf = new StringBuffer();

        inTag = false;
        for (boolean done = false; !done; ) {
            char key = (char) reader.read();
            if (RichContentFormatter.abortFlag != 0) {
                return;
            }
            switch (key) {
                case 60: // '<'
                    inTag = true;
                    sbuf.append(key);
                    break;

                case 62: // '>'
                    inTag = false;
                    sbuf.append(key);
                    break;

                case 10: // '\n'
                case 13: // '\r'
                    // whitespace outside of tags is replaced
                    if (inTag) {
                        sbuf.append(key);
                    } else {
                        sbuf.append(lookupStrings[3]);
                    }
                    break;

                case 9: // '\t'
                    if (inTag) {
                        sbuf.append(key);
                    } else {
                        sbuf.append(lookupStrings[2]);
                    }
                    break;

                case 32: // ' '
                    if (inTag) {
                        sbuf.append(key);
                    } else {
                        sbuf.append(lookupStrings[1]);
                    }
                    break;

                case 47: // '/'
                    if (sbuf.length() == 0) {
                        sbuf.append(lookupStrings[0]);
                    } else {
                        sbuf.append(key);
                    }
                    break;

                // end of stream: read() returned -1
                case '\uFFFF':
                    done = true;
                    break;

                default:
                    sbuf.append(key);
                    break;
            }
        }

        new ParserDelegator().parse(new StringReader(sbuf
                .toString()), new HtmlStyleHandler(this), true);
    }

    static LinkedList getStyleStack(FontWriter writer) {
        return writer.pending;
    }

}
