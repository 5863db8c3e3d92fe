package com.bravirel.jbuddy.richcontent;

/**
 * The plain text parser under the name the Yahoo client uses.
 */
public class TextContentParser {

    public static synchronized RichContentParser getInstance() {
        return PlainTextParser.getInstance();
    }
}
