package com.bravirel.jbuddy.richcontent;

/**
 * The 16 colours of IRC control codes, read by number (toColor) and by RGB value (indexOf).
 */
class ColorPalette {

    static final int[] COLORS = {
        0xffffff, 0x000000, 0x00007f, 0x009300, 0xff0000, 0x7f0000, 0x9c009c, 0xfc7f00,
        0xffff00, 0x00fc00, 0x009393, 0x00ffff, 0x0000fc, 0xff00ff, 0x7f7f7f, 0xd2d2d2
    };

    static int toColor(int n) {
        return n >= 0 && n < COLORS.length ? COLORS[n] : -1;
    }

    static int indexOf(int rgb) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == rgb) {
                return i;
            }
        }
        return -1;
    }
}
