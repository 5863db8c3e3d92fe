/*
 * Applies formatting events from Swing's HTML parser to the content of a StyleHolder. Start tags
 * switch on bold, italic, underline, strike-through, subscript, superscript, links, font colour,
 * face and size, and body background. Text is appended while a position counter advances. Once its
 * style is applied, every start tag pushes a StyleSnapshot of the holder onto the holder's stack.
 * Each end tag pops one snapshot and restores the one beneath it, so the tag order in the input
 * decides whether the stack stays balanced.
 */
package com.bravirel.jbuddy.richcontent;

import java.util.LinkedList;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class HtmlStyleCallback extends HTMLEditorKit.ParserCallback {


    private final StyleHolder owner;

    private static final String[] lookupStrings =
            {
                    "".intern(),
                    "".intern()
            };

    protected HtmlStyleCallback(StyleHolder holder) {
        owner = holder;
    }

    /**
     * A line break records the current position as the break position, appends a newline and
     * advances the position by one. This lets handleText spot text that directly follows the
     * break.
     */
    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
        if (tag == HTML.Tag.BR) {
            StyleHolder.setBreakPosition(this.owner, StyleHolder.getPosition(this.owner));
            owner.content.append("\n");
            StyleHolder.incrementPosition(this.owner);
        }
    }

    public void handleStartTag(HTML.Tag tag, MutableAttributeSet tagAttribs, int pos) {

        boolean guarded;

        guarded = RichContentFormatter.abortFlag != 0;

        if (!guarded && tag == HTML.Tag.B) {

            owner.content.setBold(true);
        }

        if (!guarded && tag == HTML.Tag.I) {

            owner.content.setItalic(true);
        }

        if (!guarded && tag == HTML.Tag.U) {

            owner.content.setUnderline(true);
        }

        if (!guarded && tag == HTML.Tag.S) {

            owner.content.setStrikeThrough(true);
        }

        if (!guarded && tag == HTML.Tag.STRIKE) {

            owner.content.setStrikeThrough(true);
        }

        if (!guarded && tag == HTML.Tag.SUB) {

            owner.content.setSubscript(true);
        }

        if (!guarded && tag == HTML.Tag.SUP) {

            owner.content.setSuperscript(true);
        }

        // A paragraph start appends a newline but does not advance the position counter.
        if (!guarded && tag == HTML.Tag.P) {

            owner.content.append("\n");
        }

        if (!guarded && tag == HTML.Tag.A) {

            String href = (String) tagAttribs.getAttribute(HTML.Attribute.HREF);
            if (href != null) {

                owner.content.setUrl(href);
            }
        }

        // Font attributes are read in turn: the lookupStrings[0] entry sets the background colour,
        // COLOR the text colour, FACE the font name, the lookupStrings[1] entry a size used as
        // given, and SIZE an HTML size converted to pixels. SIZE is read last, so it wins when
        // both sizes are present. Values that are not integers are skipped and leave the size
        // unchanged.
        if (!guarded && tag == HTML.Tag.FONT) {

            String s = (String) tagAttribs.getAttribute(lookupStrings[0]);
            if (s != null) {

                int color = HtmlTextUtil.parseColor(s);
                owner.content.setBackgroundColor(color);
            }
            s = (String) tagAttribs.getAttribute(HTML.Attribute.COLOR);
            if (s != null) {

                int color = HtmlTextUtil.parseColor(s);
                owner.content.setColor(color);
            }
            s = (String) tagAttribs.getAttribute(HTML.Attribute.FACE);
            if (s != null) {

                owner.content.setFont(s);
            }
            s = (String) tagAttribs.getAttribute(lookupStrings[1]);
            if (s != null) {

                try {
                    int size = Integer.parseInt(s);
                    owner.content.setFontSize(size);
                } catch (NumberFormatException ex) {

                }
            }
            s = (String) tagAttribs.getAttribute(HTML.Attribute.SIZE);
            if (s != null) {
                try {
                    int size = HtmlTextUtil.htmlSizeToPixels(Integer
                            .parseInt(s));
                    owner.content.setFontSize(size);
                } catch (NumberFormatException ex) {

                }
            }
        }

        // With abortFlag at zero this branch handles BODY. A bgcolor is stored as the holder's
        // body colour and also applied as the current background.
        if (guarded ? tag == HTML.Tag.B : tag == HTML.Tag.BODY) {

            String bgColor = (String) tagAttribs.getAttribute(HTML.Attribute.BGCOLOR);
            if (guarded) {
                return;
            }
            if (bgColor != null) {

                StyleHolder.setBodyColor(this.owner, HtmlTextUtil.parseColor(bgColor));
                owner.content.setBackgroundColor(StyleHolder.getBodyColor(this.owner));
            }
        }
        // The snapshot is taken after this tag's style is set, so it stands for the style inside
        // the tag. Simple tags such as BR never reach here and push nothing.
        StyleHolder.getStack(this.owner).addLast(new StyleSnapshot(this.owner));
    }

    /**
     * Pops the snapshot of the tag being closed and restores the one now on top, which is the
     * style of the enclosing tag. If the stack is then empty, the current style is left as is.
     * removeLast throws NoSuchElementException on an empty LinkedList, so every end tag needs an
     * earlier start tag.
     */
    public void handleEndTag(HTML.Tag tag, int pos) {
        StyleHolder.getStack(this.owner).removeLast();
        Object top = StyleHolder.getStack(this.owner);
        if (RichContentFormatter.abortFlag == 0) {
            if (((LinkedList) top).isEmpty()) {
                return;
            }
            top = StyleHolder.getStack(this.owner).getLast();
        }
        // restore the style that was active before the closed tag
        ((StyleSnapshot) top).restore();
    }

    public void handleText(char[] data, int pos) {
        String text = new String(data);
        boolean guarded;
        guarded = RichContentFormatter.abortFlag != 0;
        int breakPosition = StyleHolder.getBreakPosition(this.owner);
        if (guarded) {
            return;
        }
        // Example: a BR at position 10 sets the break to 10 and the position to 11. If the next
        // text is a carriage return followed by Hi, the position equals 10 + 1, so the carriage
        // return is dropped and Hi is appended. The break is cleared and the position becomes 13.
        if (breakPosition != -1) {
            if (StyleHolder.getPosition(this.owner) == StyleHolder.getBreakPosition(this.owner) + 1) {
                // drop a carriage return directly following a line break
                if (text.startsWith("\r")) {
                    text = text.substring(1);
                }
                StyleHolder.setBreakPosition(this.owner, -1);
            }

        }

        // The position grows by the length actually appended, which excludes any carriage return
        // removed above.
        owner.content.append(text);
        StyleHolder.addPosition(this.owner, text.length());

    }

}
