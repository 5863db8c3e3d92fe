package com.bravirel.codec;

import java.util.HashMap;
import java.util.Map;

/** Values a request leaves for the handling of its reply. */
class Callback2 {
  static final String KEY_ID = "id";
  private Map values = new HashMap();

  void putInt(String key, int value) {
    values.put(key, new Integer(value));
  }

  int getInt(String key) {
    return ((Integer) values.get(key)).intValue();
  }
}
