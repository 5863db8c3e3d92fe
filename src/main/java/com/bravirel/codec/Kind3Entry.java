package com.bravirel.codec;

/** An entry of the deny list. */
public class Kind3Entry extends Settings {
  Kind3Entry(Settings item) {
    super(item);
  }
}
