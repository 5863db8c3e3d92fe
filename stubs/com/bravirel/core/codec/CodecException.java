// Stand-in for the ICQ transport library: a server session could not do what was asked.
package com.bravirel.core.codec;

public class CodecException extends Exception {
  public CodecException(String message) {
    super(message);
  }
}
