/*
 * Pairs a name, normalized at construction, with a time. equals and hashCode both use the two
 * fields.
 */
package com.bravirel.codec;

public class TimedName {
  private String name;
  private long time;

  public TimedName(String name, long time) {
    this.name = CharsetNames.normalize(name);
    this.time = time;
  }

  public boolean equals(Object o) {
    if (o instanceof TimedName) {
      TimedName tn = (TimedName) o;
      return time == tn.time && name.equals(tn.name);
    }
    return false;
  }

  public long getTime() {
    return time;
  }

  public String getName() {
    return name;
  }

  public int hashCode() {
    // The long sum is truncated to int.
    return (int) (name.hashCode() + time);
  }

}
