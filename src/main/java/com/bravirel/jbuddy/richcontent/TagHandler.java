/*
 * Applies RTF control words passed on by a RichContentParser2 to the parser's RichContent, and
 * appends the destination's text to it. Character-format words switch attributes, cf, cb and
 * highlight look colors up through the parser, and f looks up a font reference. Par, line and tab
 * append characters. Every call works on parser.content directly, so styles and text reach the
 * content in the order the calls arrive.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.IOException;

/**
 * Receives the control words and text of one RTF destination. This one is
 * the document text: it sets the style of the content and appends the text.
 */
public class TagHandler {

    private final RichContentParser2 parser;

    protected TagHandler(RichContentParser2 parser) {
        this.parser = parser;
    }

    /**
     * Words that match no branch fall through and change nothing.
     */
    public void setValueType(String word, int value) throws IOException {
        RichContent content = parser.content;
        // Any nonzero value turns a toggle on, so b1 and b5 both set bold and b0 clears it.
        boolean on = value != 0;
        if (word.equals("b"))
            content.setBold(on);
        else if (word.equals("i"))
            content.setItalic(on);
        else if (word.equals("strike"))
            content.setStrikeThrough(on);
        else if (word.equals("ul"))
            content.setUnderline(on);
        else if (word.equals("ulnone"))
            content.setUnderline(false);
        else if (word.equals("sub"))
            content.setSubscript(on);
        else if (word.equals("super"))
            content.setSuperscript(on);
        else if (word.equals("nosupersub"))
            content.setSubscript(false).setSuperscript(false);
        else if (word.equals("plain"))
            content.resetAttributes();
        else if (word.equals("cf"))
            content.setColor(parser.colorAt(value));
        else if (word.equals("cb") || word.equals("highlight"))
            content.setBackgroundColor(parser.colorAt(value));
        else if (word.equals("fs"))
            content.setFontSize(value / 2);
        else if (word.equals("f")) {
            // Fonts are keyed by Integer font number; an unknown number leaves the current font
            // unchanged.
            TagReference font = (TagReference) parser.tagReferences.get(new Integer(value));
            if (font != null)
                content.setFont(font.name);
        } else if (word.equals("par") || word.equals("line"))
            content.append("\n");
        else if (word.equals("tab"))
            content.append("\t");
    }

    public void registerTag(String text) throws IOException {
        parser.content.append(text);
    }
}
