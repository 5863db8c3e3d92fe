// Stand-in for AOL's client SDK (ACC): a value handed to ACC calls.
package com.aol.acc;

public class AccVariant {

  public AccVariant (Object value) {
    this.value = value;
  }

  Object value;
}
