// Stand-in for the Yahoo protocol's conference invitation: the invited client's session of the conference,
// who invited it and with what message.
package com.bravirel.protocol.yim;

public class YimConferenceInvite {
  private final YimConferenceSession session;
  private final String inviter;
  private final String message;

  YimConferenceInvite(YimConferenceSession session, String inviter, String message) {
    this.session = session;
    this.inviter = inviter;
    this.message = message;
  }

  public YimConferenceSession getSession() {
    return session;
  }

  public String getInviter() {
    return inviter;
  }

  public String getMessage() {
    return message;
  }
}
