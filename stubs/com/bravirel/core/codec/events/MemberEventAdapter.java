// Stand-in for the ICQ transport library: receiver of what the members of a chat room do, each member told by
// an info packet from its user id with its nick in the room as the name.
package com.bravirel.core.codec.events;

public class MemberEventAdapter {
  public void memberJoined(InfoEvent event) {
  }

  public void memberLeft(InfoEvent event) {
  }

  public void messageReceived(InfoEvent event) {
  }

  public void memberUpdated(InfoEvent event) {
  }
}
