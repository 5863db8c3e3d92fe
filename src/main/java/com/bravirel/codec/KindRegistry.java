/*
 * Maps normalized names to roster entries of one kind, so two names that normalize alike share one
 * slot. Updating with null removes the name, and both methods lock on the registry.
 */
package com.bravirel.codec;

import java.util.HashMap;
import java.util.Map;

/** Roster entries of one kind, found by name. */
class KindRegistry<T> {
  private Map<String, T> entries = new HashMap<String, T>();

  synchronized T find(String key) {
    return entries.get(CharsetNames.normalize(key));
  }

  synchronized void update(String key, T entry) {
    if (entry == null) {
      entries.remove(CharsetNames.normalize(key));
    } else {
      entries.put(CharsetNames.normalize(key), entry);
    }
  }
}
