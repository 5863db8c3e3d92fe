// Stand-in for AOL's client SDK (ACC): a member of a chat room.
package com.aol.acc;

public class AccParticipant {

  AccParticipant (String name) {
    this.name = name;
  }

  public String getName () throws AccException {
    return name;
  }

  String name;
}
