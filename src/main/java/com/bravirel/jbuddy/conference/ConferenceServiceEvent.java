/*
 * An event from a conference service. ConferenceBase fills the conference and, depending on the
 * event, the buddy, reason or message after construction; fields left unset stay null.
 */
package com.bravirel.jbuddy.conference;

import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IMessage;

import java.util.EventObject;

public class ConferenceServiceEvent extends EventObject {
  IConference conference;
  IBuddy buddy;
  String reason;
  IMessage message;

  public ConferenceServiceEvent(IConferenceService source) {
    super(source);
  }

  public IConference getConference() {
    return conference;
  }

  public IBuddy getBuddy() {
    return buddy;
  }

  public String getReason() {
    return reason;
  }

  public IMessage getMessage() {
    return message;
  }
}
