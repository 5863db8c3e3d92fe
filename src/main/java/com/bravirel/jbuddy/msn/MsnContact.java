/*
 * Mutable record of one contact. The email is fixed at construction, while alias, display name,
 * status and timestamp change through setters. Group names live in a synchronized set. Status
 * starts at a default computed once when the class loads. getGroups returns a read-only view of
 * that same set rather than a copy, so later addGroup and removeGroup calls show through it.
 */
package com.bravirel.jbuddy.msn;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MsnContact {

  /**
   * This form leaves alias null until setAlias is called.
   */
  public MsnContact(String email, String displayName) {
    this.email = email;
    this.displayName = displayName;
  }

  public MsnContact(String email, String displayName, String friendlyName) {
    this.email = email;
    this.displayName = displayName;
    this.alias = friendlyName;
  }

  private static final String defaultStatus;
  static {
    char[] data = "".toCharArray();
    for (int i = 0; i < data.length; i++) {
      char c = data[i];
      switch (i % 5) {
        case 0: c = (char)(c ^ 'h'); break;
        case 1: c = (char)(c ^ '\004'); break;
        case 2: c = (char)(c ^ '\r'); break;
        case 3: c = (char)(c ^ '\030'); break;
        default: c = (char)(c ^ '#'); break;
      }
      data[i] = c;
    }
    defaultStatus = new String(data).intern();
  }

  private long timestamp;
  private String email;
  private String alias;
  private String displayName;
  private String status = defaultStatus;
  /**
   * HashSet semantics apply, so adding a duplicate group name keeps one entry and removing an
   * absent name does nothing.
   */
  private Set groups = 
    Collections.synchronizedSet(
      new HashSet());

  public long getTimestamp() { return timestamp; }
  public void setTimestamp(long i) { timestamp = i; }
  public String getAlias() { return alias; }
  public void setAlias(String s) { alias = s; }
  public String getDisplayName() { return displayName; }
  public void setDisplayName(String s) { displayName = s; }
  public String getStatus() { return status; }
  public void setStatus(String s) { status = s; }
  public String getEmail() { return email; }
  public void addGroup(String group) { groups.add(group); }
  public Set getGroups() { return Collections.unmodifiableSet(groups); }
  public void removeGroup(String group) { groups.remove(group); }
}
