package com.bravirel.jbuddy;

/** The obfuscator's flag: always false. */
public class StyleHolder {
  public static boolean active;
}
