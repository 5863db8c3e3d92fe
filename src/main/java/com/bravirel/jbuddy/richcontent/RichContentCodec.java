/*
 * Renders rich content as upper-case AIM-style HTML by supplying tag names, style attributes,
 * wrapping and escaping to the shared XmlSerializer rendering.
 */
package com.bravirel.jbuddy.richcontent;

import com.bravirel.util.StringUtil;

/**
 * Writes rich content as AIM-style HTML.
 */
public class RichContentCodec extends XmlSerializer {

    private static RichContentCodec instance;

    /**
     * Lazily creates one shared instance; getCodec returns that same instance.
     */
    public static synchronized RichContentCodec getInstance() {
        if (instance == null)
            instance = new RichContentCodec();
        return instance;
    }

    public static RichContentCodec getCodec() {
        return getInstance();
    }

    RichContentCodec() {
    }

    /**
     * Synchronized, so calls on the shared instance render one at a time.
     */
    public synchronized String encode(RichContent content) {
        return render(content);
    }

    protected void addStyle(PairListBuilder attributes, TextRun run) {
        // A colour of -1 means unset, and an empty font name is skipped.
        if (run.getColor() != -1)
            attributes.add("COLOR", HtmlTextUtil.toHexColor(run.getColor()));
        if (run.getFont().length() != 0)
            attributes.add("FACE", run.getFont());
        int size = HtmlTextUtil.pixelsToHtmlSize(run.getFontSize());
        // Sizes with no HTML equivalent map to -1 and are left out.
        if (size != -1)
            attributes.add("SIZE", size);
    }

    protected String styleTag() {
        return "FONT";
    }

    protected String linkTag() {
        return "A";
    }

    protected String linkAttribute() {
        return "HREF";
    }

    protected String flagTag(int flag) {
        return super.flagTag(flag).toUpperCase();
    }

    protected String header() {
        return "<HTML><BODY>";
    }

    protected String footer() {
        return "</BODY></HTML>";
    }

    protected String escape(String text) {
        // Escaping runs first, so the inserted BR tags are not themselves escaped.
        return StringUtil.replace(super.escape(text), "\n", "<BR>");
    }
}
