package com.bravirel.codec;

import java.io.IOException;

/** A session that is closed or cannot reach its server. */
public class SessionException extends IOException {
  public SessionException(String message) {
    super(message);
  }
}
