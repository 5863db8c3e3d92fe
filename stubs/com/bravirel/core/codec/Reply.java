// Stand-in for the ICQ transport library: the text a session answers another user's session with.
package com.bravirel.core.codec;

public class Reply {
  private final String text;

  public Reply(String text) {
    this.text = text;
  }
}
