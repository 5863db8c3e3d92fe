package com.bravirel.jbuddy;

/** A flag that stays false. */
public class StyleHolder {
  public static boolean active;
}
