package com.bravirel.gui;

import javax.swing.JOptionPane;

/**
 * The licence check in front of IClientFactory. No licence key exists, so no licence is ever
 * in force and every licence entered is refused.
 */
public class LicenseCheck {

    public static boolean isValid() {
        return false;
    }

    /** Nothing is licensed, so nothing has expired. */
    public static boolean isExpired() {
        return false;
    }

    /**
     * Check a licence. With prompt set and a display, the licence entry dialog asks for the
     * licensee and serial number first (a cancel ends it). The licence is refused, and with
     * prompt set the refusal is shown; nothing is saved.
     *
     * @return false
     */
    public static boolean apply(boolean prompt, boolean save, int version, String name, String serial) {
        if (prompt && XmlLoader.canShowDialog()) {
            TextRun entry = new TextRun(XmlLoader.appTitle(), name, serial);
            boolean entered = entry.ask();
            entry.dispose();
            if (!entered) {
                return false;
            }
            name = entry.getFirstValue();
            serial = entry.getSecondValue();
        }
        if (prompt) {
            new ErrorDialogTask("OK", "The licence " + serial + " of " + name + " for version " + version
                + " is not valid.").run();
        }
        return false;
    }
}
