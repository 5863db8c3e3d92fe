/*
 * Stores a styled message as an ordered list of TokenState parts, plus a currentStyle that the
 * next appended text will carry. The fluent setters change only currentStyle. append(String)
 * either merges the text into the last part when the styles match, or stores currentStyle itself
 * as a new part and then replaces it with a clone. append(RichContent) copies another message's
 * parts and fills their unset attributes from currentStyle. parseXml fills the object through
 * XmlContentParser, toXml and toString render it through XmlSerializer and RichContentWriter, and
 * every public method locks on the instance.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.Serializable;
import java.io.StringReader;
import java.util.BitSet;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class RichContent implements Serializable {

    /**
     * Parts in display order. No TokenState here is shared with another RichContent, because
     * appended parts are clones or a retired currentStyle.
     */
    private LinkedList parts;

    /**
     * The style for the next appended text. Setters mutate it in place, and snapshot classes read
     * it live.
     */
    private TokenState currentStyle;

    private static final String parseErrorMessage;

    static {
        // Decodes the literal by XORing each char with the key for its position modulo 5 (40, 36,
        // 115, 3, 126), then interns the result.
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        parseErrorMessage = new String(chars).intern();
    }

    public RichContent() {
        parts = new LinkedList();
        currentStyle = new TokenState();
    }

    /**
     * Like every setter below, this affects only text appended later and returns this for
     * chaining, as in setBold(true).append(text).
     */
    public synchronized RichContent setColor(int color) {
        currentStyle.setColor(color);
        return this;
    }

    public synchronized RichContent setBackgroundColor(int color) {
        currentStyle.setBackgroundColor(color);
        return this;
    }

    public synchronized RichContent setFont(String font) {
        currentStyle.setFont(font);
        return this;
    }

    public synchronized RichContent setFontSize(int size) {
        currentStyle.setFontSize(size);
        return this;
    }

    public synchronized RichContent setUrl(String url) {
        currentStyle.setUrl(url);
        return this;
    }

    public synchronized RichContent setBold(boolean bold) {
        currentStyle.setBold(bold);
        return this;
    }

    public synchronized RichContent setItalic(boolean italic) {
        currentStyle.setItalic(italic);
        return this;
    }

    public synchronized RichContent setStrikeThrough(boolean strikeThrough) {
        currentStyle.setStrikeThrough(strikeThrough);
        return this;
    }

    public synchronized RichContent setSubscript(boolean subscript) {
        currentStyle.setSubscript(subscript);
        return this;
    }

    public synchronized RichContent setSuperscript(boolean superscript) {
        currentStyle.setSuperscript(superscript);
        return this;
    }

    public synchronized RichContent setUnderline(boolean underline) {
        currentStyle.setUnderline(underline);
        return this;
    }

    public synchronized RichContent append(RichContent content) {
        int flag = RichContentWriter.abortFlag;
        if (flag == 0 && content == null) {
            return this;
        }
        // Iterates over a copy so that appending content to itself does not grow the list being
        // looped. Each part is cloned, so the two objects never share a TokenState.
        for (TokenState part : (List<TokenState>) new LinkedList(content.getPartsUnmodifiable())) {
            TokenState copy = (TokenState) part.clone();
            // attributes the appended part leaves unset are taken from the current style
            if (flag == 0) {
                // -1 and the empty string mark unset attributes. For example, a part with color -1
                // appended while currentStyle.color is 255 is stored with 255, while a part with
                // its own color keeps it. font and url must be non-null here.
                if (copy.color == -1) {
                    copy.color = currentStyle.color;
                }
                if (copy.backgroundColor == -1) {
                    copy.backgroundColor = currentStyle.backgroundColor;
                }
                if (copy.font.length() == 0) {
                    copy.font = currentStyle.font;
                }
                if (copy.fontSize == -1) {
                    copy.fontSize = currentStyle.fontSize;
                }
                if (copy.url.length() == 0) {
                    copy.url = currentStyle.url;
                }
            } else {
                if (copy.color == -1) {
                    copy.backgroundColor = currentStyle.backgroundColor;
                }
                if (copy.font.length() == 0) {
                    copy.url = currentStyle.url;
                }
            }
            // Flags are only added, never cleared. A bold current style makes every appended part
            // bold, and an italic part stays italic even when the current style is not.
            BitSet styleFlags = currentStyle.flags;
            int bit = styleFlags.nextSetBit(0);
            while (bit != -1 && flag == 0) {
                if (!copy.flags.get(bit)) {
                    copy.flags.set(bit, true);
                }
                bit = styleFlags.nextSetBit(bit + 1);
            }
            // When the flag is zero the loop exits only when nextSetBit returns -1, so every copy
            // is added.
            if (bit == -1) {
                parts.add(copy);
            }
            if (flag != 0) {
                return this;
            }
        }
        return this;
    }

    /**
     * Null or empty text leaves both the parts and currentStyle untouched.
     */
    public synchronized RichContent append(String text) {
        int flag = RichContentWriter.abortFlag;
        if (flag == 0 && text == null) {
            return this;
        }
        int length = text.length();
        if (flag == 0) {
            if (length == 0) {
                return this;
            }
            if (!parts.isEmpty()) {
                TokenState last = (TokenState) parts.getLast();
                // Type 101 marks a text part. After any earlier append the current style already
                // has this type, because it is then a clone of a stored text part.
                if (currentStyle.getType() == 101) {
                    // When the style matches, the text is concatenated onto the last part, so "ab"
                    // then "cd" give one part "abcd". currentStyle is not stored in that case, so
                    // no clone is needed.
                    if (last.isSameStyle(currentStyle)) {
                        last.setText(new StringBuffer().append(last.getText()).append(text).toString());
                        return this;
                    }
                    currentStyle.setType(101);
                    currentStyle.setText(text);
                    parts.add(currentStyle);
                } else {
                    currentStyle.setType(101);
                    currentStyle.setText(text);
                    parts.add(currentStyle);
                }
            } else {
                currentStyle.setType(101);
                currentStyle.setText(text);
                parts.add(currentStyle);
            }
        }
        // Needed because currentStyle is now stored in parts. Without a fresh clone, the next
        // setter call would restyle the part just added.
        currentStyle = (TokenState) currentStyle.clone();
        return this;
    }

    /**
     * Counts the characters of all parts, ignoring markup. Each part's text must be non-null.
     */
    public synchronized int length() {
        int flag = RichContentWriter.abortFlag;
        int total = 0;
        for (TokenState part : (LinkedList<TokenState>) parts) {
            total += part.text.length();
            if (flag != 0) {
                break;
            }
        }
        return total;
    }

    public synchronized boolean isEmpty() {
        return parts.isEmpty();
    }

    /**
     * Replaces rather than merges. Parts are cleared and attributes reset first, so a null string
     * leaves an empty object with a default style.
     */
    public synchronized void parseXml(String xml) throws Exception {
        clear();
        resetAttributes();
        if (RichContentWriter.abortFlag == 0) {
            if (xml == null) {
                return;
            }
            try {
                XmlContentParser.getInstance().parse(this, new StringReader(xml));
            }
            catch (NoClassDefFoundError e) {
                // Reached when a class the XML parser needs cannot be loaded at runtime. It is
                // reported as a checked Exception.
                throw new Exception(parseErrorMessage);
            }
        }
    }

    public synchronized String toXml() {
        return XmlSerializer.getInstance().serialize(this);
    }

    public synchronized RichContent resetAttributes() {
        currentStyle.clearAttributes();
        return this;
    }

    /**
     * Keeps currentStyle, so a following append still uses the last style set.
     */
    public synchronized RichContent clear() {
        parts.clear();
        return this;
    }

    /**
     * Deep copy. Every part and the current style are cloned, so changes to the copy never reach
     * this object.
     */
    public synchronized Object clone() {
        RichContent content = new RichContent();
        for (Object part : parts) {
            content.parts.add(((TokenState) part).clone());
        }
        content.currentStyle = (TokenState) currentStyle.clone();
        return content;
    }

    /**
     * Compares only the parts. Two objects with the same text and styles are equal even when their
     * current styles differ, and hashCode follows the same rule.
     */
    public synchronized boolean equals(Object other) {
        boolean isRichContent = other instanceof RichContent;
        if (RichContentWriter.abortFlag == 0) {
            if (isRichContent) {
                return parts.equals(((RichContent) other).parts);
            }
            isRichContent = false;
        }
        return isRichContent;
    }

    public synchronized int hashCode() {
        return parts.hashCode();
    }

    public synchronized String toString() {
        return new RichContentWriter().render(this);
    }

    /**
     * Returns the live object, not a copy. ShortFontSnapshot and StyleSnapshot read its fields
     * directly.
     */
    synchronized TokenState getCurrentStyle() {
        return currentStyle;
    }

    /**
     * This is a read-only view, not a snapshot, so it reflects parts added later. That is why
     * append(RichContent) copies it before looping.
     */
    synchronized List getPartsUnmodifiable() {
        return Collections.unmodifiableList(parts);
    }
}
