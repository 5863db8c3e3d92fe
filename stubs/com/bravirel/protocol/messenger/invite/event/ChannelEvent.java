// Stand-in for the messenger invitation layer: an event of an activity channel, with the command it carries.
package com.bravirel.protocol.messenger.invite.event;

import java.util.EventObject;

public class ChannelEvent extends EventObject {
  private final String command;

  public ChannelEvent(Object session, String command) {
    super(session);
    this.command = command;
  }

  public String getCommand() {
    return command;
  }
}
