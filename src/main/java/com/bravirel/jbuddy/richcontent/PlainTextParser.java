/*
 * Hands out one lazily created, shared PlainTextParser. The private constructor keeps other code
 * from creating more.
 */
package com.bravirel.jbuddy.richcontent;

public class PlainTextParser extends RichContentParser {

    private static PlainTextParser instance;

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized PlainTextParser getInstance() {
        PlainTextParser result = instance;
        if (RichContentWriter.abortFlag == 0) {
            if (result == null) {
                instance = new PlainTextParser();
            }
            result = instance;
        }
        return result;
    }

    private PlainTextParser() {
    }
}
