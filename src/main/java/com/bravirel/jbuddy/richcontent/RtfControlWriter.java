package com.bravirel.jbuddy.richcontent;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * Writes RTF groups, control words and escaped text. A control word is ended
 * by a space only where text follows it. An empty control word writes nothing.
 */
public class RtfControlWriter {

    private final Writer out;

    private boolean wordOpen;

    /** Whether line breaks and tabs in text are written as control words. */
    protected boolean textMode;

    public RtfControlWriter(Writer out) {
        this.out = out;
    }

    public void beginGroup() throws IOException {
        out.write('{');
        wordOpen = false;
    }

    public void endGroup() throws IOException {
        out.write('}');
        wordOpen = false;
    }

    public void writeControl(String word) throws IOException {
        if (word.length() == 0)
            return;
        out.write('\\');
        out.write(word);
        wordOpen = true;
    }

    public void writeControl(String word, int value) throws IOException {
        if (word.length() == 0)
            return;
        writeControl(word);
        out.write(String.valueOf(value));
    }

    public void writeText(String text) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (textMode && c == '\n') {
                writeControl("par");
                continue;
            }
            if (textMode && c == '\t') {
                writeControl("tab");
                continue;
            }
            if (c == '\r')
                continue;
            if (c > 127) {
                writeControl("u", (short) c);
                out.write('?');
                wordOpen = false;
                continue;
            }
            if (wordOpen)
                out.write(' ');
            wordOpen = false;
            if (c == '\\' || c == '{' || c == '}')
                out.write('\\');
            out.write(c);
        }
    }

    /** Writes the font table; font n is the n-th entry of the list. */
    public void writeFontTable(List fonts) throws IOException {
        beginGroup();
        writeControl("fonttbl");
        int n = 0;
        for (Iterator i = fonts.iterator(); i.hasNext(); n++) {
            beginGroup();
            writeControl("f", n);
            writeText((String) i.next() + ";");
            endGroup();
        }
        endGroup();
    }

    /** Writes the colour table; colour n is entry n - 1 of the list, 0 is the default colour. */
    public void writeColorTable(List colors) throws IOException {
        beginGroup();
        writeControl("colortbl");
        writeText(";");
        for (Iterator i = colors.iterator(); i.hasNext(); ) {
            int rgb = ((Integer) i.next()).intValue();
            writeControl("red", rgb >> 16 & 0xff);
            writeControl("green", rgb >> 8 & 0xff);
            writeControl("blue", rgb & 0xff);
            writeText(";");
        }
        endGroup();
    }

    public void newLine() throws IOException {
        out.write("\r\n");
        wordOpen = false;
    }

    public void reset() {
        wordOpen = false;
    }
}
