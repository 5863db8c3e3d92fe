/*
 * Renders RichContent as nested XML elements through a shared synchronized singleton. render in
 * the superclass drives writeTokens, which writes the header and runs the inherited token loop.
 * Each text run goes through writeCurrentText, and the tags still open are closed before the
 * footer. The inherited fields startIndex, endIndex, prefix, level and suffix hold the color,
 * background, font, size and URL in force, and activeFlags holds the flags in force. openTags is a
 * stack of snapshots, so closing a tag hands its state back.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.IOException;
import java.util.BitSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Writes rich content as XML that XmlContentParser reads back: one element per
 * style change, nested so that closing an element restores the style before it.
 */
public class XmlSerializer extends RichContentFormatter {

    private static XmlSerializer instance;

    /**
     * Stack of LexerStateSnapshot objects, innermost tag last; it must be empty at the end so
     * every element is closed.
     */
    protected LinkedList openTags = new LinkedList();

    public static synchronized XmlSerializer getInstance() {
        if (instance == null)
            instance = new XmlSerializer();
        return instance;
    }

    XmlSerializer() {
    }

    /**
     * Synchronized because the single instance keeps its writer and in-force state in fields that
     * one rendering uses from start to end.
     */
    public synchronized String serialize(RichContent content) {
        return render(content);
    }

    protected void writeTokens() throws IOException {
        // Cleared in case an earlier rendering ended early and left tags on the stack.
        openTags.clear();
        writer.write(header());
        super.writeTokens();
        while (!openTags.isEmpty())
            closeTag();
        writer.write(footer());
    }

    protected void writeCurrentText() throws IOException {
        TextRun run = currentToken;
        // Closes innermost tags until the in-force state no longer conflicts. For example, after a
        // red bold run, a red plain run drops flag 201, so </b> is closed, and the red span stays
        // open once the state handed back no longer conflicts.
        while (!openTags.isEmpty() && conflicts(run))
            closeTag();
        // A link is opened only when the run's URL differs from the one already in force, so
        // consecutive runs with the same URL share one element.
        if (run.getUrl().length() != 0 && !run.getUrl().equals(suffix)) {
            PairListBuilder attributes = new PairListBuilder(this, null);
            attributes.add(linkAttribute(), run.getUrl());
            openTag(linkTag(), attributes);
            suffix = run.getUrl();
        }
        // One span carries all four style attributes, so a change to any of them opens a new span
        // holding the full style.
        if (run.getColor() != startIndex || run.getBackgroundColor() != endIndex
                || !run.getFont().equals(prefix) || run.getFontSize() != level) {
            PairListBuilder attributes = new PairListBuilder(this, null);
            addStyle(attributes, run);
            openTag(styleTag(), attributes);
            startIndex = run.getColor();
            endIndex = run.getBackgroundColor();
            prefix = run.getFont();
            level = run.getFontSize();
        }
        emitOpenedFlags();
        // After flags are opened, the in-force flags become exactly the run's flags, ready for the
        // next conflicts check.
        activeFlags = (BitSet) run.getFlags().clone();
        writeString(escape(run.getText()));
    }

    /**
     * True if an attribute that is in force is changed or dropped by the run.
     */
    protected boolean conflicts(TextRun run) {
        // dropped holds the flags in force that the run no longer has; a nonempty set forces tags
        // to be closed.
        BitSet dropped = (BitSet) activeFlags.clone();
        dropped.andNot(run.getFlags());
        // -1 and the empty string mean nothing is in force, so an unset attribute never conflicts.
        return startIndex != -1 && startIndex != run.getColor()
                || endIndex != -1 && endIndex != run.getBackgroundColor()
                || prefix.length() != 0 && !prefix.equals(run.getFont())
                || level != -1 && level != run.getFontSize()
                || suffix.length() != 0 && !suffix.equals(run.getUrl())
                || !dropped.isEmpty();
    }

    /**
     * Only openings write anything; a flag is turned off by closing tags through conflicts in
     * writeCurrentText.
     */
    protected void emitFlagChange(int flag, boolean open) throws IOException {
        if (open) {
            openTag(flagTag(flag), new PairListBuilder(this, null));
            activeFlags.set(flag);
        }
    }

    protected void openTag(String name, PairListBuilder attributes) throws IOException {
        // The snapshot is taken before the caller updates the in-force fields, and closeTag calls
        // its restore() after writing the end tag.
        openTags.addLast(new LexerStateSnapshot(this, name));
        writer.write("<" + name);
        // The entry list alternates key and value and the iterator advances twice per pass, so it
        // must have an even length; only values are escaped.
        for (Iterator i = PairListBuilder.getEntries(attributes).iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            writer.write(" " + key + "=\"" + escape((String) i.next()) + "\"");
        }
        writer.write(">");
    }

    protected void closeTag() throws IOException {
        LexerStateSnapshot snapshot = (LexerStateSnapshot) openTags.removeLast();
        writer.write("</" + snapshot.tagName + ">");
        snapshot.restore();
    }

    /**
     * Unset attributes are left out. For example, color set, no background, no font and size 12
     * gives "color:" plus the hex color and ";font-size:12pt;".
     */
    protected void addStyle(PairListBuilder attributes, TextRun run) {
        StringBuffer style = new StringBuffer();
        if (run.getColor() != -1)
            style.append("color:").append(HtmlTextUtil.toHexColor(run.getColor())).append(';');
        if (run.getBackgroundColor() != -1)
            style.append("background-color:").append(HtmlTextUtil.toHexColor(run.getBackgroundColor())).append(';');
        if (run.getFont().length() != 0)
            style.append("font-family:").append(run.getFont()).append(';');
        if (run.getFontSize() != -1)
            style.append("font-size:").append(run.getFontSize()).append("pt;");
        attributes.add("style", style.toString());
    }

    protected String styleTag() {
        return "span";
    }

    protected String linkTag() {
        return "a";
    }

    protected String linkAttribute() {
        return "href";
    }

    protected String flagTag(int flag) {
        switch (flag) {
            case 201:
                return "b";
            case 202:
                return "i";
            case 203:
                return "s";
            case 204:
                return "sub";
            case 205:
                return "sup";
            // Flag 206 and any other value not listed above become "u".
            default:
                return "u";
        }
    }

    protected String header() {
        return "<body>";
    }

    protected String footer() {
        return "</body>";
    }

    protected String escape(String text) {
        return HtmlTextUtil.escapeHtml(text);
    }
}
