/*
 * Maps an RTF font charset number to a Java encoding name through parallel arrays, and returns
 * null for any charset not listed.
 */
package com.bravirel.jbuddy.richcontent;

/**
 * Java encoding names of the RTF font charsets.
 */
class TagNames {

    /**
     * Entry i pairs with NAMES[i], so both arrays must keep the same length and order.
     */
    private static final int[] CHARSETS = {0, 77, 128, 129, 134, 136, 161, 162, 177, 178, 186, 204, 222, 238};

    private static final String[] NAMES = {"Cp1252", "MacRoman", "MS932", "MS949", "GBK", "Big5", "Cp1253",
        "Cp1254", "Cp1255", "Cp1256", "Cp1257", "Cp1251", "MS874", "Cp1250"};

    static String nameOf(int charset) {
        for (int i = 0; i < CHARSETS.length; i++) {
            if (CHARSETS[i] == charset)
                return NAMES[i];
        }
        return null;
    }
}
