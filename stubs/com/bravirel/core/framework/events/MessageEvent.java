// Stand-in for the messaging framework under the protocol-80 client: a message from one login to another;
// the reason says why it could not be delivered.
package com.bravirel.core.framework.events;

import java.util.EventObject;

public class MessageEvent extends EventObject {
  private final String from;
  private final String to;
  private final String text;
  private final String reason;

  public MessageEvent(Object source, String from, String to, String text, String reason) {
    super(source);
    this.from = from;
    this.to = to;
    this.text = text;
    this.reason = reason;
  }

  public String getFrom() {
    return from;
  }

  public String getTo() {
    return to;
  }

  public String getText() {
    return text;
  }

  public String getReason() {
    return reason;
  }
}
