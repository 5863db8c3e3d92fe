package com.bravirel.config2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Walks through tokenized text and collects the text of blocks whose
 * tags are accepted by the keyword set.
 */
public class TokenFilter {
    /**
     * Accepted tags; an empty set accepts every tag
     */
    protected Set keywords;

    /**
     * The text collected for the last completed block
     */
    protected String content;

    /**
     * The tag of the last completed block, stored in uppercase
     */
    protected String tag;

    /**
     * Used to track nested tags
     */
    private Stack tagStack;

    /**
     * Holds the tokens of a tag that is still being checked.  If the tag
     * is rejected, they are moved back into the collected text
     */
    private StringBuffer pendingBuffer;

    /**
     * The collected text
     */
    private StringBuffer outBuffer;

    /**
     * Used to break the string into tokens
     */
    private StringTokenizer tokenizer;

    /**
     * true if the last tag token passed the keyword check
     */
    private boolean found;

    /**
     * true if the last tag token was an accepted closing token
     */
    private boolean pendingClose;

    /**
     * advance() stops when this is true
     */
    private boolean finished;

    /**
     * Parser state, selects how the next token is handled
     */
    private int state;

    private static final
    String strings[];

    static {
        String[] decoded = new String[5];
        char[] chars;
        int len;
        int pos;
        int jump;

        chars = "".toCharArray();
        len = chars.length;
        pos = 0;
        if (len == 1) jump = 1;
        else jump = 0;
        while (true) {
            if (1 == jump) {
                chars[pos] = (char) (chars[pos] ^ (((pos % 5) == 0) ? '\f' : (((pos % 5) == 1) ? '5' : (((pos % 5) == 2) ? '\021' : (((pos % 5) == 3) ? 'G' : '\013')))));
                pos = pos + 1;
                jump = 0;
            } else if (len <= pos) {
                break;
            } else {
                jump = 1;
            }
        }
        decoded[0] = new String(chars).intern();

        chars = "".toCharArray();
        len = chars.length;
        pos = 0;
        if (len == 1) jump = 1;
        else jump = 0;
        while (true) {
            if (1 == jump) {
                chars[pos] = (char) (chars[pos] ^ (((pos % 5) == 0) ? '\f' : (((pos % 5) == 1) ? '5' : (((pos % 5) == 2) ? '\021' : (((pos % 5) == 3) ? 'G' : '\013')))));
                pos = pos + 1;
                jump = 0;
            } else if (len <= pos) {
                break;
            } else {
                jump = 1;
            }
        }
        decoded[1] = new String(chars).intern();

        chars = "".toCharArray();
        len = chars.length;
        pos = 0;
        if (len == 1) jump = 1;
        else jump = 0;
        while (true) {
            if (1 == jump) {
                chars[pos] = (char) (chars[pos] ^ (((pos % 5) == 0) ? '\f' : (((pos % 5) == 1) ? '5' : (((pos % 5) == 2) ? '\021' : (((pos % 5) == 3) ? 'G' : '\013')))));
                pos = pos + 1;
                jump = 0;
            } else if (len <= pos) {
                break;
            } else {
                jump = 1;
            }
        }
        decoded[2] = new String(chars).intern();

        chars = "".toCharArray();
        len = chars.length;
        pos = 0;
        if (len == 1) jump = 1;
        else jump = 0;
        while (true) {
            if (1 == jump) {
                chars[pos] = (char) (chars[pos] ^ (((pos % 5) == 0) ? '\f' : (((pos % 5) == 1) ? '5' : (((pos % 5) == 2) ? '\021' : (((pos % 5) == 3) ? 'G' : '\013')))));
                pos = pos + 1;
                jump = 0;
            } else if (len <= pos) {
                break;
            } else {
                jump = 1;
            }
        }
        decoded[3] = new String(chars).intern();

        chars = "".toCharArray();
        len = chars.length;
        pos = 0;
        if (len == 1) jump = 1;
        else jump = 0;
        while (true) {
            if (1 == jump) {
                chars[pos] = (char) (chars[pos] ^ (((pos % 5) == 0) ? '\f' : (((pos % 5) == 1) ? '5' : (((pos % 5) == 2) ? '\021' : (((pos % 5) == 3) ? 'G' : '\013')))));
                pos = pos + 1;
                jump = 0;
            } else if (len <= pos) {
                break;
            } else {
                jump = 1;
            }
        }
        decoded[4] = new String(chars).intern();

        strings = decoded;
    }

    public static String decode(String s) {
        s = Config.replace(s, strings[2], "");
        s = Config.replace(s, strings[3], "");
        s = Config.replace(s, strings[1], "");
        s = Config.replace(s, strings[0], "");
        return s;
    }

    /**
     * Constructor with no keywords
     */
    public TokenFilter() {
        this(new HashSet());
    }

    /**
     * Constructor with a list of accepted keywords
     */
    public TokenFilter(String[] exclusions) {
        this(new HashSet());

        // Add keywords to the set
        keywords.addAll(Arrays.asList(exclusions));
    }

    /**
     * Constructor with a set of accepted keywords
     */
    public TokenFilter(Set keywords) {
        super();

        this.keywords = keywords;
    }

    /**
     * Adds a list of keywords to this filter.  This method is
     * thread-safe.
     *
     * @param exclusions The list of keywords to add
     */
    public synchronized void addExclusions(String[] exclusions) {
        int loopflag = Config.flag;
        for (int i = 0; i < exclusions.length; i++) {
            keywords.add(exclusions[i]);
            if (loopflag != 0) break;
        }
    }

    /**
     * Starts parsing some text.  This method is thread-safe.
     *
     * @param text The text to parse
     */
    public synchronized void start(String text) throws Exception {
        tagStack = new Stack();
        outBuffer = new StringBuffer();
        found = false;
        pendingClose = false;
        pendingBuffer = new StringBuffer();
        tokenizer = new StringTokenizer(text, strings[4], true);
        finished = false;
        state = 0;
    }

    /**
     * Reads tokens up to the end of the next accepted block.  This method
     * is thread-safe.
     *
     * @return <code>true</code> if a block was completed, <code>false</code>
     *         when the text is used up
     */
    public synchronized boolean advance() throws Exception {
        int loopflag = Config.flag;
        StringTokenizer t = tokenizer;
        int jump;
        if (loopflag == 0) {
            if (null == t) return false;
            jump = 0;
        } else jump = 1;
        while (true) {
            if (0 == jump) {
                t = tokenizer;
                jump = 1;
            }
            if (!t.hasMoreTokens()) return false;

            boolean f = finished;
            if (loopflag != 0) return f;
            if (f) return false;

            String token = tokenizer.nextToken();

            switch (state) {
                case 0:
                    if (token.equals("")) {
                        state = 1;
                        pendingBuffer = new StringBuffer("");
                    } else {
                        outBuffer.append(token);
                    }
                    break;
                case 1:
                    found = false;
                    pendingClose = false;
                    if (token.startsWith("")) {
                        if (keywords.isEmpty() || keywords.contains(token.substring(1))) {
                            pendingClose = true;
                        }
                    } else if (keywords.isEmpty() || keywords.contains(token)) {
                        found = true;
                    }

                    if (found) {
                        state = 2;
                        tagStack.push(token);
                        pendingBuffer.append(token);
                        break;
                    }

                    if (pendingClose) {
                        state = 2;
                        if (tagStack.empty()) break;

                        tag = ((String) tagStack.pop()).toUpperCase();
                        content = outBuffer.toString();
                        outBuffer = new StringBuffer();
                        return true;
                    }

                    state = 0;
                    outBuffer.append(pendingBuffer.toString());

                    outBuffer.append(token);
                    break;
                case 2:
                    if (token.equals("")) {
                        state = 0;
                        break;
                    }
                    tagStack.pop();

                    state = 0;
                    outBuffer.append(pendingBuffer.toString());

                    outBuffer.append(token);
                    break;
            }
            jump = 0;
        }
    }

    /**
     * Retrieves the block tag.  This method is thread-safe.
     *
     * @return The tag of the last completed block, in uppercase
     */
    public synchronized String getTag() {
        return tag;
    }

    /**
     * Returns the text of the last completed block passed through decode
     */
    public synchronized String getDecodedContent() {
        return decode(content);
    }

    /**
     * Returns the text of the last completed block as collected
     */
    public synchronized String getContent() {
        return content;
    }

    public synchronized Object clone() {
        return new TokenFilter(new HashSet(keywords));
    }
}
