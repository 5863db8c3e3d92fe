// Stand-in for the ICQ transport library: an info packet from a user (its id), of a type, about a name (a room,
// or the user's nick in a room).
package com.bravirel.core.codec;

public class InfoPacket {
  private final String sender;
  private final String type;
  private final String name;

  public InfoPacket(String sender, String type, String name) {
    this.sender = sender;
    this.type = type;
    this.name = name;
  }

  public String getSender() {
    return sender;
  }

  public String getType() {
    return type;
  }

  public String getName() {
    return name;
  }
}
