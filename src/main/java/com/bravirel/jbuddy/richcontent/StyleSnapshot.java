/*
 * Saves all eleven style attributes from the current style of a PlainTextParser2's content, so
 * that restore can put them back later through the RichContent setters.
 */
package com.bravirel.jbuddy.richcontent;

class StyleSnapshot {

    boolean bold;

    boolean italic;

    boolean underline;

    boolean strikeThrough;

    boolean subscript;

    boolean superscript;

    String font;

    int fontSize;

    int color;

    int backgroundColor;

    String url;

    private final PlainTextParser2 owner;

    StyleSnapshot(PlainTextParser2 owner) {
        this.owner = owner;
        TokenState style = owner.content.getCurrentStyle();
        bold = style.isBold();
        italic = style.isItalic();
        underline = style.isUnderline();
        strikeThrough = style.isStrikeThrough();
        subscript = style.isSubscript();
        superscript = style.isSuperscript();
        font = style.font;
        fontSize = style.fontSize;
        color = style.color;
        backgroundColor = style.backgroundColor;
        // The URL is read through getUrl, while font, size and colors are read as fields.
        url = style.getUrl();
    }

    /**
     * Each value is reapplied with a separately synchronized setter, so the eleven changes are not
     * one atomic step. Like any setter call, they affect only text appended afterwards.
     */
    void restore() {
        int flag = RichContentWriter.abortFlag;
        owner.content.setBold(bold);
        owner.content.setItalic(italic);
        owner.content.setUnderline(underline);
        owner.content.setStrikeThrough(strikeThrough);
        owner.content.setSubscript(subscript);
        owner.content.setSuperscript(superscript);
        owner.content.setFont(font);
        owner.content.setFontSize(fontSize);
        owner.content.setColor(color);
        owner.content.setBackgroundColor(backgroundColor);
        owner.content.setUrl(url);
        if (RichContentParser.enabled) {
            ++flag;
            RichContentWriter.abortFlag = flag;
        }
    }
}
