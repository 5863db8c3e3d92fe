/*
 * Turns a RichContent into a queue of integer tokens that a caller drains with hasMoreTokens and
 * nextToken. The constructor does all the work up front. For each run it compares color,
 * background, font, size and every flag in FlagTable.FLAGS with the previous run and queues one
 * token per difference, then hands the run's text, with its URL when set, to a TokenHandler. Each
 * queued token carries the tokenizer's currentRun at the moment it was queued, and the getters
 * read that run after nextToken.
 */
package com.bravirel.jbuddy.richcontent;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Walks rich content as a stream of tokens: a style token (301-305, 201-206)
 * for every attribute that changes between runs, then a text token (101).
 */
public class RichContentTokenizer {

    /**
     * FIFO of StyledToken objects, filled completely by the constructor and consumed from the
     * front by nextToken.
     */
    private final LinkedList tokens = new LinkedList();

    private TextRun currentRun = new TextRun();

    /**
     * Starts empty and is assigned only through setCurrentKey; the constructor copies it into the
     * URL of every run it clones.
     */
    private String currentKey = "";

    /**
     * Null until the first nextToken call, so every getter below needs nextToken to have run
     * first.
     */
    private StyledToken current;

    public RichContentTokenizer(RichContent content) {
        TokenHandler handler = new TokenHandler(this, null);
        // Starting from a new TextRun means the first run queues a token for each attribute that
        // differs from TextRun's defaults.
        TextRun previous = new TextRun();
        for (Iterator i = content.getPartsUnmodifiable().iterator(); i.hasNext(); ) {
            TextRun run = (TextRun) i.next();
            currentRun = (TextRun) run.clone();
            // The clone's URL is replaced by currentKey, while the comparisons below still read
            // the original run.
            currentRun.setUrl(currentKey);
            if (run.getColor() != previous.getColor())
                fireEvent(this, 301);
            if (run.getBackgroundColor() != previous.getBackgroundColor())
                fireEvent(this, 302);
            if (!run.getFont().equals(previous.getFont()))
                fireEvent(this, 303);
            if (run.getFontSize() != previous.getFontSize())
                fireEvent(this, 304);
            // Each flag value serves both as the BitSet index and as the token type, e.g. a flag
            // 201 that differs between runs queues token 201 ("bold").
            for (int f = 0; f < FlagTable.FLAGS.length; f++) {
                int flag = FlagTable.FLAGS[f];
                if (run.getFlags().get(flag) != previous.getFlags().get(flag))
                    fireEvent(this, flag);
            }
            if (run.getUrl().length() != 0)
                handler.onTokenPair(run.getUrl(), run.getText());
            else
                handler.onToken(run.getText());
            // Later runs are compared with the original run, not with the clone whose URL was
            // replaced.
            previous = run;
        }
    }

    public boolean hasMoreTokens() {
        return !tokens.isEmpty();
    }

    /**
     * LinkedList.removeFirst throws NoSuchElementException on an empty queue, so check
     * hasMoreTokens first.
     */
    public int nextToken() {
        current = (StyledToken) tokens.removeFirst();
        return current.type;
    }

    public String getText() {
        return current.style.getText();
    }

    public int getColor() {
        return current.style.getColor();
    }

    public int getBackgroundColor() {
        return current.style.getBackgroundColor();
    }

    public String getFont() {
        return current.style.getFont();
    }

    public int getFontSize() {
        return current.style.getFontSize();
    }

    public String getUrl() {
        return current.style.getUrl();
    }

    public boolean isBold() {
        return current.style.isBold();
    }

    public boolean isItalic() {
        return current.style.isItalic();
    }

    public boolean isStrikeThrough() {
        return current.style.isStrikeThrough();
    }

    public boolean isSubscript() {
        return current.style.isSubscript();
    }

    public boolean isSuperscript() {
        return current.style.isSuperscript();
    }

    public boolean isUnderline() {
        return current.style.isUnderline();
    }

    public static String tokenToString(int type) {
        switch (type) {
            case 101: return "text";
            case 201: return "bold";
            case 202: return "italic";
            case 203: return "strikethrough";
            case 204: return "subscript";
            case 205: return "superscript";
            case 206: return "underline";
            case 301: return "color";
            case 302: return "background";
            case 303: return "font";
            case 304: return "size";
            case 305: return "url";
            // Unknown types fall back to their decimal form, e.g. 999 gives "999".
            default: return String.valueOf(type);
        }
    }

    /**
     * All tokens queued for one run share the same currentRun object; replacing it through
     * setCurrentRun affects only tokens queued afterwards.
     */
    static void fireEvent(RichContentTokenizer tokenizer, int type) {
        tokenizer.tokens.addLast(new StyledToken(type, tokenizer.currentRun));
    }

    static TextRun getCurrentRun(RichContentTokenizer tokenizer) {
        return tokenizer.currentRun;
    }

    static void setCurrentRun(RichContentTokenizer tokenizer, TextRun run) {
        tokenizer.currentRun = run;
    }

    static String getCurrentKey(RichContentTokenizer tokenizer) {
        return tokenizer.currentKey;
    }

    static void setCurrentKey(RichContentTokenizer tokenizer, String key) {
        tokenizer.currentKey = key;
    }

    /**
     * Reads the same field as getCurrentKey.
     */
    static String getPendingKey(RichContentTokenizer tokenizer) {
        return tokenizer.currentKey;
    }
}
