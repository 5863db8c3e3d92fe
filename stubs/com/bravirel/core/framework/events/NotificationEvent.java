// Stand-in for the messaging framework under the protocol-80 client: a notice from the server, such as
// another login coming or going.
package com.bravirel.core.framework.events;

import java.util.EventObject;

public class NotificationEvent extends EventObject {
  private final String type;
  private final String text;

  public NotificationEvent(Object source, String type, String text) {
    super(source);
    this.type = type;
    this.text = text;
  }

  public String getType() {
    return type;
  }

  public String getText() {
    return text;
  }
}
