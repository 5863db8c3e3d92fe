/*
 * Turns HTML or XML element events into style changes on a RichContent. Each opening tag pushes a
 * snapshot of the current style before changing anything, and each closing tag pops and restores
 * the latest one, so styles nest. Text goes straight to the content with whatever style is
 * current. The RTF parser also uses StateSnapshot of this helper to save and restore styles per
 * group.
 */
package com.bravirel.jbuddy.richcontent;

import java.util.LinkedList;
import java.util.Locale;

/**
 * Builds rich content from the elements of HTML or XML text: each element sets
 * its style on entry and gives back the style before it on exit.
 */
class ContentHelper {

    private final RichContent content;

    /**
     * One StateSnapshot per opened element, most recent last.
     */
    private LinkedList stack = new LinkedList();

    private Locale locale;

    ContentHelper(RichContent content) {
        this.content = content;
    }

    /**
     * The snapshot is taken before any change, so the matching close undoes both the tag's own
     * effect and its style attribute.
     */
    void openTag(String name, AttributeResolver attributes) {
        stack.addLast(new StateSnapshot(this));
        name = name.toLowerCase();
        if (name.equals("b") || name.equals("strong"))
            content.setBold(true);
        else if (name.equals("i") || name.equals("em"))
            content.setItalic(true);
        else if (name.equals("u"))
            content.setUnderline(true);
        else if (name.equals("s") || name.equals("strike"))
            content.setStrikeThrough(true);
        else if (name.equals("sub"))
            content.setSubscript(true);
        else if (name.equals("sup"))
            content.setSuperscript(true);
        else if (name.equals("br"))
            content.append("\n");
        else if (name.equals("p") && !content.isEmpty())
            content.append("\n");
        else if (name.equals("a") && attributes.resolve("href").length() != 0)
            content.setUrl(attributes.resolve("href"));
        else if (name.equals("font")) {
            String s = attributes.resolve("color");
            if (s.length() != 0)
                content.setColor(HtmlTextUtil.parseColor(s));
            s = attributes.resolve("face");
            if (s.length() != 0)
                content.setFont(s);
            s = attributes.resolve("size");
            if (s.length() != 0)
                content.setFontSize(HtmlTextUtil.htmlSizeToPixels(toInt(s)));
        }
        // Runs for every tag after the tag's own effect, so an inline style overrides it, for
        // example a b tag with font-weight normal ends up not bold.
        applyStyle(attributes.resolve("style"));
        String lang = attributes.resolve("lang");
        if (lang.length() != 0)
            locale = new Locale(lang);
    }

    /**
     * Declarations without a colon are skipped. Property names are lowercased but values are not,
     * so "font-weight: Bold" turns bold off. For "color: red; font-size: 12px" the colour is
     * parsed and the size becomes 12.
     */
    private void applyStyle(String style) {
        String[] declarations = style.split(";");
        for (int i = 0; i < declarations.length; i++) {
            int colon = declarations[i].indexOf(':');
            if (colon < 0)
                continue;
            String property = declarations[i].substring(0, colon).trim().toLowerCase();
            String value = declarations[i].substring(colon + 1).trim();
            if (property.equals("color"))
                content.setColor(HtmlTextUtil.parseColor(value));
            else if (property.equals("background-color"))
                content.setBackgroundColor(HtmlTextUtil.parseColor(value));
            else if (property.equals("font-family"))
                content.setFont(value);
            else if (property.equals("font-size"))
                content.setFontSize(toInt(value));
            else if (property.equals("font-weight"))
                content.setBold(value.equals("bold"));
            else if (property.equals("font-style"))
                content.setItalic(value.equals("italic"));
            else if (property.equals("text-decoration")) {
                // Both flags are always set, so "underline" alone also clears strike-through.
                content.setUnderline(value.indexOf("underline") >= 0);
                content.setStrikeThrough(value.indexOf("line-through") >= 0);
            } else if (property.equals("vertical-align")) {
                // Likewise a vertical-align of "sub" clears superscript, and any other value
                // clears both.
                content.setSubscript(value.equals("sub"));
                content.setSuperscript(value.equals("super"));
            }
        }
    }

    /**
     * Reads only leading digits: "12px" gives 12, while "" and "+2" give -1. A run of digits too
     * long for an int makes parseInt throw.
     */
    private static int toInt(String s) {
        int end = 0;
        while (end < s.length() && Character.isDigit(s.charAt(end)))
            end++;
        return end == 0 ? -1 : Integer.parseInt(s.substring(0, end));
    }

    /**
     * The name is ignored: whichever element was opened last is restored, and a close with nothing
     * open does nothing.
     */
    void closeTag(String name) {
        if (!stack.isEmpty())
            ((StateSnapshot) stack.removeLast()).restore();
    }

    void addText(String text) {
        content.append(text);
    }

    /**
     * These three methods are aliases for openTag, closeTag and addText under the element-callback
     * names.
     */
    void enterElement(String name, AttributeResolver attributes) {
        openTag(name, attributes);
    }

    void exitElement(String name) {
        closeTag(name);
    }

    void appendText(String text) {
        addText(text);
    }

    /**
     * Set by the most recent lang attribute and not reset when that element closes.
     */
    Locale getLocale() {
        return locale;
    }

    TextRun currentRun() {
        return content.getCurrentStyle();
    }

    static ContentHelper getContext(ContentHelper helper) {
        return helper;
    }

    static boolean isBold(ContentHelper helper) {
        return helper.content.getCurrentStyle().isBold();
    }

    static void setBold(ContentHelper helper, boolean bold) {
        helper.content.getCurrentStyle().setBold(bold);
    }
}
