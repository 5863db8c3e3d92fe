package com.bravirel.auth.common;

/** The obfuscator's flag: always false. */
public class AuthFlags {
  public static boolean state;
}
