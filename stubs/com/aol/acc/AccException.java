// Stand-in for AOL's client SDK (ACC): the checked error of ACC calls.
package com.aol.acc;

public class AccException extends Exception {

  public AccException (AccResult result) {
    super (result.toString ());
  }
}
