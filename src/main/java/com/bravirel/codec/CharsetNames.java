package com.bravirel.codec;

import com.bravirel.config2.Config;

/** Charset of names on the wire and the normal form names are compared in. */
public class CharsetNames {
  public static final String DEFAULT = CharsetSettings.DEFAULT_CHARSET;

  public static String normalize(String name) {
    return Config.normalize(name);
  }
}
