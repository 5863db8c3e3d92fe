package com.bravirel.codec;

/** The charset of the wire's single-byte text. */
public class CharsetSettings {
  public static final String DEFAULT_CHARSET = "ISO-8859-1";
}
