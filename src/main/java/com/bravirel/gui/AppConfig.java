package com.bravirel.gui;

/**
 * Prints the state of the licence.
 */
public class AppConfig {

    /** The licence in force: none exists. */
    public static void showInfo() {
        System.out.println(XmlLoader.appTitle() + ": no licence is in force, clients are not made.");
    }

    public static void showNotice() {
        System.out.println(XmlLoader.appTitle() + ": the licence has expired, clients are not made.");
    }
}
