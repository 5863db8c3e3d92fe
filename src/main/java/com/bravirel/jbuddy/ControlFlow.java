package com.bravirel.jbuddy;

/*!
 * The flag BuddyUtils tests on each branch; it stays 0.
 */
final class ControlFlow {
  static int mode = 0;
}
