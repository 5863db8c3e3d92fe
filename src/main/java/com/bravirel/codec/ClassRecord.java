package com.bravirel.codec;

/** A record of a name registry, found by its name. */
public class ClassRecord {
  private RecordOwner lock;
  private String name;

  ClassRecord(RecordOwner lock, String name) {
    this.lock = lock;
    this.name = name;
  }

  String getKey() {
    return CharsetNames.normalize(name);
  }
}
