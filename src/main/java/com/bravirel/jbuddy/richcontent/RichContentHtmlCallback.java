/*
 * Forwards Swing HTML parser events, by tag name, to the helper of an HtmlContentParser2. Start
 * tags open a tag with an AttributeValueResolver over their attributes, end tags close it, simple
 * tags are opened and closed at once, and text is passed on as a string.
 */
package com.bravirel.jbuddy.richcontent;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Internal HTML content parser callback.
 */
class RichContentHtmlCallback
        extends HTMLEditorKit.ParserCallback {

    /**
     * The owner parser object.
     */
    private final HtmlContentParser2 target;

    /**
     * Constructs a HTML content parser callback
     * for the specified owner.
     *
     * @param parser the owner
     */
    private RichContentHtmlCallback(HtmlContentParser2 parser) {
        super();
        target = parser;
    }

    /**
     * Opening and then closing right away makes a tag with no end tag, such as BR, reach the
     * helper as an empty element.
     */
    public void handleSimpleTag(HTML.Tag tag,
                                MutableAttributeSet attributes, int pos) {
        String s = tag.toString();
        HtmlContentParser2.getHelper(target).openTag(s, new AttributeValueResolver(
                attributes));
        HtmlContentParser2.getHelper(target).closeTag(s);
    }

    /**
     * The resolver looks an attribute up by the key HTML.getAttributeKey gives for its name, or
     * else by the raw name. It yields an empty string for missing or non-string values.
     */
    public void handleStartTag(HTML.Tag tag,
                               MutableAttributeSet attributes, int pos) {
        String s = tag.toString();
        HtmlContentParser2.getHelper(target).openTag(s, new AttributeValueResolver(
                attributes));
    }

    public void handleEndTag(HTML.Tag tag, int pos) {
        String s = tag.toString();
        HtmlContentParser2.getHelper(target).closeTag(s);
    }

    public void handleText(char data[], int pos) {
        String s = new String(data);
        HtmlContentParser2.getHelper(target).addText(s);
    }

    /**
     * Package-level constructor that delegates to the private one.
     */
    RichContentHtmlCallback(HtmlContentParser2 parser, ParserAccess access) {
        this(parser);
    }

}
