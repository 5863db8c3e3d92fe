package com.bravirel.codec;

/** An entry of the permit list. */
public class Kind2Entry extends Settings {
  Kind2Entry(Settings item) {
    super(item);
  }
}
