package com.bravirel.util;

public class StringUtil {

    /**
     * Replaces every occurrence of <code>from</code> in <code>s</code>; an empty <code>from</code> changes nothing.
     */
    public static String replace(String s, String from, String to) {
        if (from.length() == 0) {
            return s;
        }
        return s.replace(from, to);
    }
}
