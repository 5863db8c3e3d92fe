/*
 * Holds BUFFER_LIMIT, which evaluates to 1 × 1024 × 1024 × 256 = 268,435,456.
 */
package com.bravirel.jbuddy.msn;

public class MsnConstants {

  public static final int BUFFER_LIMIT = 1 * 1024 * 1024 * 256;
}
