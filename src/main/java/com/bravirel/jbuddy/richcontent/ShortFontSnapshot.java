/*
 * Saves bold, italic, underline, font, font size and color from the current style of an
 * HtmlContentParser's content, and restore reapplies them through the RichContent setters.
 */
package com.bravirel.jbuddy.richcontent;

class ShortFontSnapshot {

    boolean bold;

    boolean italic;

    boolean underline;

    String font;

    int fontSize;

    int color;

    private final HtmlContentParser owner;

    ShortFontSnapshot(HtmlContentParser owner) {
        this.owner = owner;
        TokenState style = owner.content.getCurrentStyle();
        bold = style.isBold();
        italic = style.isItalic();
        underline = style.isUnderline();
        font = style.font;
        fontSize = style.fontSize;
        color = style.color;
    }

    /**
     * Strike-through, subscript, superscript, background color and URL are not saved, so restore
     * leaves them as they are at that moment.
     */
    void restore() {
        owner.content.setBold(bold);
        owner.content.setItalic(italic);
        owner.content.setUnderline(underline);
        owner.content.setFont(font);
        owner.content.setFontSize(fontSize);
        owner.content.setColor(color);
    }
}
