// Stand-in for the Yahoo protocol's conference event: who it is from and its text (either may be null).
package com.bravirel.protocol.yim.conference;

import java.util.EventObject;

public class ConferenceEvent extends EventObject {
  private final String from;
  private final String text;

  public ConferenceEvent(Object source, String from, String text) {
    super(source);
    this.from = from;
    this.text = text;
  }

  public String getFrom() {
    return from;
  }

  public String getText() {
    return text;
  }
}
