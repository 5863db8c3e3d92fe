package com.bravirel.config2;

/** What the running Java offers. */
public class Platform {
    /** True when the named class can be loaded here. */
    public static boolean supports(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
