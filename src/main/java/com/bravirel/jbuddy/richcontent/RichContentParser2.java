package com.bravirel.jbuddy.richcontent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PushbackReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Reads RTF: groups keep their style and destination (RichContentBase), the
 * font table goes to ValueTagHandler, the colour table is read here.
 */
public class RichContentParser2 extends RichContentParser {

    private static RichContentParser2 instance;

    /**
     * A Java charset name for hex-escaped bytes, built as "Cp" plus the \ansicpg number.
     */
    String defaultEncoding;

    /**
     * Font number (Integer) to TagReference; a \f lookup uses the entry's value as the charset for
     * that font's bytes.
     */
    Map tagReferences = new HashMap();

    /**
     * Colour table entries in order; an entry with no components is stored as -1.
     */
    private List colors = new ArrayList();

    private RichContentBase state;

    private LinkedList groups = new LinkedList();

    private ContentHelper helper;

    private PushbackReader in;

    private StringBuffer text = new StringBuffer();

    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private int skip;

    public static synchronized RichContentParser2 getInstance() {
        if (instance == null)
            instance = new RichContentParser2();
        return instance;
    }

    protected RichContentParser2() {
    }

    protected void reset() {
        super.reset();
        defaultEncoding = "Cp1252";
        tagReferences.clear();
        colors.clear();
        groups.clear();
        state = new RichContentBase(this);
        state.position = 1;
        state.handler = new TagHandler(this);
        helper = new ContentHelper(content);
        in = new PushbackReader(reader, 1);
        text.setLength(0);
        bytes.reset();
        skip = 0;
    }

    /**
     * Index 0 and out-of-range indexes give -1, so only entries from 1 up resolve to a colour.
     */
    int colorAt(int index) {
        return index > 0 && index < colors.size() ? ((Integer) colors.get(index)).intValue() : -1;
    }

    protected void parseContent() throws IOException {
        int c;
        while ((c = in.read()) != -1) {
            if (c == '{') {
                // Text read so far goes to the outer handler before the group's state is saved.
                flush();
                groups.addLast(new Object[] {state, new StateSnapshot(helper)});
                // The group works on a clone, so handler or font changes made inside it are
                // dropped at the closing brace.
                state = (RichContentBase) state.clone();
            } else if (c == '}') {
                flush();
                // An unmatched closing brace only flushes and otherwise does nothing.
                if (!groups.isEmpty()) {
                    Object[] group = (Object[]) groups.removeLast();
                    state = (RichContentBase) group[0];
                    ((StateSnapshot) group[1]).restore();
                }
            } else if (c == '\\') {
                readControl();
            } else if (c != '\r' && c != '\n') {
                addChar((char) c);
            }
        }
        flush();
    }

    private void addChar(char c) throws IOException {
        // Pending hex bytes are decoded first, so they stay ahead of this character in the text.
        flushBytes();
        if (skip > 0)
            skip--;
        else
            text.append(c);
    }

    private void readControl() throws IOException {
        int c = in.read();
        if (c == '\'') {
            int b = Character.digit((char) in.read(), 16) << 4 | Character.digit((char) in.read(), 16);
            if (skip > 0)
                skip--;
            else
                bytes.write(b);
            return;
        }
        if (c == '*') {
            flush();
            // \* marks an ignorable destination: for the rest of the group every control word and
            // text is discarded.
            state.handler = new TagHandler(this) {
                public void setValueType(String word, int value) {
                }

                public void registerTag(String s) {
                }
            };
            return;
        }
        // Control symbols: escaped braces and backslash become literal text, \~ becomes a no-break
        // space, and a backslash before a line break acts as \par. Any other symbol is dropped.
        if (!Character.isLetter((char) c)) {
            if (c == '\\' || c == '{' || c == '}')
                addChar((char) c);
            else if (c == '~')
                addChar('\u00a0');
            else if (c == '\n' || c == '\r')
                handleWord("par", -1);
            return;
        }
        StringBuffer word = new StringBuffer();
        while (c != -1 && Character.isLetter((char) c)) {
            word.append((char) c);
            c = in.read();
        }
        StringBuffer number = new StringBuffer();
        if (c == '-') {
            number.append('-');
            c = in.read();
        }
        while (c != -1 && Character.isDigit((char) c)) {
            number.append((char) c);
            c = in.read();
        }
        // One space after a control word is its delimiter and is consumed; any other character is
        // pushed back and read again as content.
        if (c != ' ' && c != -1)
            in.unread(c);
        // A missing number or a lone minus gives -1: "\b" is -1 and "\b0" is 0.
        int value = number.length() > 0 && !number.toString().equals("-") ? Integer.parseInt(number.toString()) : -1;
        handleWord(word.toString(), value);
    }

    private void handleWord(String word, int value) throws IOException {
        // Flushing first means text before the control word keeps the style that was in effect
        // before it.
        flush();
        if (word.equals("u")) {
            text.append((char) (value < 0 ? value + 65536 : value));
            skip = state.position;
        } else if (word.equals("uc")) {
            state.position = value;
        } else if (word.equals("ansicpg")) {
            // \ansicpg1252 gives "Cp1252".
            defaultEncoding = "Cp" + value;
        } else if (word.equals("fonttbl")) {
            state.handler = new ValueTagHandler(this);
        } else if (word.equals("colortbl")) {
            state.handler = new ColorTableHandler();
        } else if (word.equals("stylesheet") || word.equals("info") || word.equals("pict")) {
            state.handler = new TagHandler(this) {
                public void setValueType(String w, int v) {
                }

                public void registerTag(String s) {
                }
            };
        } else {
            // An unknown font number sets the label to null, so that font's bytes fall back to
            // defaultEncoding. The word still goes on to the handler.
            if (word.equals("f")) {
                TagReference font = (TagReference) tagReferences.get(new Integer(value));
                state.label = font == null ? null : font.value;
            }
            state.handler.setValueType(word, value);
        }
    }

    private void flushBytes() throws IOException {
        if (bytes.size() == 0)
            return;
        // A label naming a charset the runtime lacks makes the String constructor throw
        // UnsupportedEncodingException.
        String encoding = state.label == null ? defaultEncoding : state.label;
        text.append(new String(bytes.toByteArray(), encoding));
        bytes.reset();
    }

    private void flush() throws IOException {
        flushBytes();
        if (text.length() == 0)
            return;
        String s = text.toString();
        text.setLength(0);
        // The current handler decides what the text means: content text, a font or colour table
        // entry, or nothing for skipped destinations.
        state.handler.registerTag(s);
    }

    /**
     * Collects the colour table: \red, \green and \blue, each entry ended by ';'.
     */
    private class ColorTableHandler extends TagHandler {

        /**
         * -1 means no component has been seen since the last semicolon.
         */
        private int rgb = -1;

        ColorTableHandler() {
            super(RichContentParser2.this);
        }

        public void setValueType(String word, int value) {
            int shift = word.equals("red") ? 16 : word.equals("green") ? 8 : word.equals("blue") ? 0 : -1;
            if (shift >= 0)
                rgb = (rgb < 0 ? 0 : rgb) | (value & 0xff) << shift;
        }

        public void registerTag(String s) {
            // Every semicolon in the chunk closes one entry, so ";;" adds two entries.
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ';') {
                    colors.add(new Integer(rgb));
                    rgb = -1;
                }
            }
        }
    }
}
