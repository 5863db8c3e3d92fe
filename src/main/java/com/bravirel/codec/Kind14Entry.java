package com.bravirel.codec;

/** An entry of the ignore list. */
public class Kind14Entry extends Settings {
  Kind14Entry(Settings item) {
    super(item);
  }
}
