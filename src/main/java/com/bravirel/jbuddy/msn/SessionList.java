/*
 * Restricts an IdentifiedList to MsnSession elements. add rejects anything else with
 * IllegalArgumentException, and getSession casts the element found by id.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.config2.IdentifiedList;

public class SessionList
extends IdentifiedList {

  public MsnSession getSession(long id) {
    return (MsnSession)getById(id);
  }

  public void add(Object element) {
    // A null element also fails instanceof, so add(null) is rejected as well.
    if (!(element instanceof MsnSession)) {
      throw new IllegalArgumentException(errorMessage);
    }
    super.add(element);
  }

  /**
   * The exception message is computed once at class load and reused for every rejection.
   */
  private static final String errorMessage;
  static {
    char[] data = "".toCharArray();
    for (int i = 0; i < data.length; i++) {
      char c = data[i];
      switch (i % 5) {
        case 0: c = (char)(c ^ '\026'); break;
        case 1: c = (char)(c ^ '\016'); break;
        case 2: c = (char)(c ^ '!'); break;
        case 3: c = (char)(c ^ '&'); break;
        default: c = (char)(c ^ 'x'); break;
      }
      data[i] = c;
    }
    errorMessage = new String(data).intern();
  }
}
