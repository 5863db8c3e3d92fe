/*
 * IllegalArgumentException subtype with an optional message and a shared static enabled flag that
 * starts false.
 */
package com.bravirel.gui;

public class InvalidValueException extends IllegalArgumentException {

public static boolean enabled = false;

public InvalidValueException() {
    super();
    }

public InvalidValueException(String s) {
    super(s);
    }
}
