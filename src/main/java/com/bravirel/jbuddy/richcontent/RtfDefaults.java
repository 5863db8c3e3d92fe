package com.bravirel.jbuddy.richcontent;

/**
 * Document defaults of the RTF writer.
 */
public class RtfDefaults {

    /** Default language id written in the header, -1 for none. */
    public static int language = -1;
}
