package com.bravirel.jbuddy.richcontent;

public class RichContentFactory {

    public static RichContent createDefault() {
        return new RichContent();
    }
}
