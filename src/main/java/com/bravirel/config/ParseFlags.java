package com.bravirel.config;

/** The obfuscator's flag: always false. */
public class ParseFlags {
  public static boolean state;
}
