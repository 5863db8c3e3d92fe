package com.bravirel.config;

/** A flag that stays false: the branches it guards do not run. */
public class ParseFlags {
  public static boolean state;
}
