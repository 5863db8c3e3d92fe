/*
 * Holds an account name, lowercased on construction, together with its domain, and toString
 * renders the class name followed by name, separator and domain in parentheses.
 */
package com.bravirel.jbuddy.msn;

public class AccountKey {

  private String name;
  private String domain;

  private static final String separator;
  static {
    // The separator is built once at class load by XOR-ing each character with one of five keys
    // chosen by its index modulo 5, then interned.
    char[] data = "".toCharArray();
    for (int i = 0; i < data.length; i++) {
      char c = data[i];
      switch (i % 5) {
        case 0: c = (char)(c ^ 'j'); break;
        case 1: c = (char)(c ^ '\r'); break;
        case 2: c = (char)(c ^ 'O'); break;
        case 3: c = (char)(c ^ 'B'); break;
        default: c = (char)(c ^ 'h'); break;
      }
      data[i] = c;
    }
    separator = new String(data).intern();
  }

  public AccountKey(String name, String domain) {
    // Only the name is lowercased; the domain is stored as given, and a null name throws
    // NullPointerException here.
    this.name = name.toLowerCase();
    this.domain = domain;
  }

  public String getName() {
    return name;
  }

  public String getDomain() {
    return domain;
  }

  public String toString() {
    return new StringBuffer()
      .append(getClass().getName())
      .append("(")
      .append(name)
      .append(separator)
      .append(domain)
      .append(")")
      .toString();
  }
}
