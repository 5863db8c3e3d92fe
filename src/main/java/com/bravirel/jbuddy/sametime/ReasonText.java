package com.bravirel.jbuddy.sametime;

/**
 * Text of a Sametime reason code.
 */
class ReasonText {

    static String describe(int reason) {
        return "0x" + Integer.toHexString(reason);
    }
}
