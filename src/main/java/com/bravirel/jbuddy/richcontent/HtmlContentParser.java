package com.bravirel.jbuddy.richcontent;

/**
 * The Yahoo-style HTML parser; FontWriter is its implementation.
 */
public abstract class HtmlContentParser extends RichContentParser {

    protected RichContent output;

    public static synchronized HtmlContentParser getInstance() {
        return FontWriter.getInstance();
    }

    protected void reset() {
        super.reset();
        output = content;
    }
}
