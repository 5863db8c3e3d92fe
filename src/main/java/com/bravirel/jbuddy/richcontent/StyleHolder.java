package com.bravirel.jbuddy.richcontent;

import java.io.IOException;

/**
 * PlainTextParser2 under the name its callbacks and the AIM chat invitations use.
 */
public class StyleHolder extends PlainTextParser2 {

    StyleHolder() {
    }

    public static synchronized StyleHolder getInstance() {
        return (StyleHolder) PlainTextParser2.getInstance();
    }

    public synchronized void parseInvitation(RichContent content, String text) throws IOException {
        parse(content, text);
    }

    static int addPosition(PlainTextParser2 parser, int amount) {
        return addToPosition(parser, amount);
    }
}
