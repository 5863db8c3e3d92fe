// Stand-in for the messaging framework under the protocol-80 client: a conversation with another login
// opened, changed (the other side went away) or closed.
package com.bravirel.core.framework.events;

import java.util.EventObject;

public class ChatEvent extends EventObject {
  private final String participant;

  public ChatEvent(Object source, String participant) {
    super(source);
    this.participant = participant;
  }

  public String getParticipant() {
    return participant;
  }
}
