package com.bravirel.jbuddy.richcontent;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.util.BitSet;
import java.util.Iterator;

public class RichContentFormatter implements Serializable {
    /**
     * The content to be written.
     */
    protected RichContent content;

    /**
     * The style flags active at the time of writing.
     */
    protected BitSet activeFlags = new BitSet();

    /**
     * The target writer object.
     */
    protected Writer writer;

    protected TextRun currentToken;

    protected int startIndex;

    protected int endIndex;

    protected String prefix;

    protected int level;

    protected String suffix;

    /**
     * Writes the string contents of the current text run
     * to the underlying stream.
     *
     * @throws IOException if an I/O error occurs.
     */
    protected void writeCurrentText()
            throws IOException {
        writeString(currentToken.getText());
    }

    /**
     * When non-zero, processing is cut short.
     */
    public static int abortFlag;

    /**
     * Renders the specified rich content object and returns the
     * resulting string. I/O errors are printed and otherwise ignored.
     *
     * @param content the content object to render
     * @return the formatted string
     */
    public synchronized String render(RichContent content) {
        StringWriter stringWriter = new StringWriter();
        try {
            write(content, stringWriter);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringWriter.toString();
    }

    /**
     * Writes the formatted string of the specified rich content to the
     * given writer.
     *
     * @param content the content object to render
     * @param writer  the underlying writer
     * @throws IOException if an I/O error occurs.
     */
    public synchronized void write(RichContent content, Writer writer)
            throws IOException {
        this.content = content;
        this.writer = writer;
        reset();
        writeTokens();
    }

    /**
     * Resets the internal state of the formatter.
     */
    protected void reset() {
        currentToken = null;
        startIndex = -1;
        endIndex = -1;
        prefix = "";
        level = -1;
        suffix = "";
        // clears all active flags
        activeFlags.and(new BitSet());
    }

    /**
     * Writes the string representation of the rich content object
     * this formatter contains.
     *
     * @throws IOException if an I/O error occurs.
     */
    protected void writeTokens()
            throws IOException {
        boolean guarded = RichContentFormatter.abortFlag != 0;
        for (Iterator iterator = content.getPartsUnmodifiable().iterator(); iterator.hasNext(); ) {
            currentToken = (TextRun) iterator.next();
            writeCurrentText();
            startIndex = currentToken.getStartIndex();
            endIndex = currentToken.getEndIndex();
            prefix = currentToken.getPrefix();
            level = currentToken.getLevel();
            suffix = currentToken.getSuffix();
            activeFlags = (BitSet) currentToken.getFlags().clone();
            if (guarded) {
                return;
            }
        }

    }

    private static RichContentFormatter instance;

    public static synchronized RichContentFormatter getInstance() {
        if (instance == null)
            instance = new RichContentFormatter();
        return instance;
    }

    /**
     * Returns the MSN X-MMS-IM-Format header value for the style of the
     * first run of the content written last.
     */
    public synchronized String getFormat() throws IOException {
        TextRun run = new TextRun();
        if (content != null && !content.isEmpty())
            run = (TextRun) content.getPartsUnmodifiable().get(0);
        StringBuffer effects = new StringBuffer();
        if (run.isBold())
            effects.append('B');
        if (run.isItalic())
            effects.append('I');
        if (run.isStrikeThrough())
            effects.append('S');
        if (run.isUnderline())
            effects.append('U');
        int rgb = run.getColor() < 0 ? 0 : run.getColor();
        int bgr = (rgb & 0xff) << 16 | rgb & 0xff00 | rgb >> 16 & 0xff;
        String font = java.net.URLEncoder.encode(run.getFont(), "UTF-8").replace("+", "%20");
        return "FN=" + font + "; EF=" + effects + "; CO=" + Integer.toHexString(bgr) + "; CS=0; PF=0";
    }

    protected int[] getFlagIndexes() {
        return FlagTable.FLAGS;
    }

    /**
     * Emits the open tags for all the changed flags between the
     * previous run and the current one.
     *
     * @throws IOException if an I/O error occurs.
     */
    protected void emitOpenedFlags()
            throws IOException {
        boolean guarded;
        BitSet flags;
        int indexes[];
        guarded = RichContentFormatter.abortFlag != 0;
        flags = currentToken.getFlags();
        if (flags.equals(activeFlags))
            return;
        indexes = getFlagIndexes();
        for (int i = 0; i < indexes.length; ) {
            int index = indexes[i];
            if (guarded)
                break;
            if (!activeFlags.get(index) && flags.get(index))
                emitFlagChange(index, true);
            i++;
            if (guarded)
                break;
        }

    }

    /**
     * Emits the close tags for all the changed flags between the
     * previous run and the current one.
     *
     * @throws IOException if an I/O error occurs.
     */
    protected void emitClosedFlags()
            throws IOException {
        boolean guarded;
        BitSet flags;
        int indexes[];
        guarded = RichContentFormatter.abortFlag != 0;
        flags = currentToken.getFlags();
        if (flags.equals(activeFlags))
            return;
        indexes = getFlagIndexes();
        for (int i = 0; i < indexes.length; ) {
            int index = indexes[i];
            if (guarded)
                break;
            if (activeFlags.get(index) && !flags.get(index))
                emitFlagChange(index, false);
            i++;
            if (guarded)
                break;
        }

    }

    /**
     * Writes the opened/closed style tag for the changed style flag
     * <code>flag</code>. A tag is open if <code>open</code>
     * is <em>true</em> or closed otherwise. Does nothing by default.
     *
     * @throws IOException if an I/O error occurs.
     */
    protected void emitFlagChange(int flag, boolean open)
            throws IOException {
    }

    /**
     * Writes the specified string to the underlying stream.
     *
     * @throws IOException if an I/O error occurs.
     */
    protected void writeString(String s)
            throws IOException {
        writer.write(s);
    }


}
