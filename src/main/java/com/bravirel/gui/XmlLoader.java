package com.bravirel.gui;

import java.awt.GraphicsEnvironment;

/**
 * What the dialogs of this package share: the flag their listeners test (it stays 0),
 * whether a dialog can be shown at all, and the title they carry.
 */
public class XmlLoader {
    public static int mode = 0;

    /** False when there is no display: the dialogs then print their message instead. */
    public static boolean canShowDialog() {
        return !GraphicsEnvironment.isHeadless();
    }

    public static String appTitle() {
        return "jbuddy";
    }
}
