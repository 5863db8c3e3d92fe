package com.bravirel.auth.common;

/** A flag that stays false: the branches it guards do not run. */
public class AuthFlags {
  public static boolean state;
}
