// Stand-in for AOL's client SDK (ACC): a chat room or file transfer of a session, proposed by one user to another.
package com.aol.acc;

public abstract class AccSecondarySession {

  AccSecondarySession (AccSession owner, String remoteUserName) {
    this.owner = owner;
    this.remoteUserName = remoteUserName;
  }

  public String getRemoteUserName () throws AccException {
    return remoteUserName;
  }

  public AccSecondarySessionState getState () {
    return state;
  }

  /** Accepts a received proposal. */
  public abstract void accept () throws AccException;

  /** Declines a received proposal. */
  public abstract void cancelProposal (String reason) throws AccException;

  /** Leaves the room or stops the transfer. */
  public abstract void end () throws AccException;

  void setState (AccSecondarySessionState state, AccResult result) {
    this.state = state;
    if (state == AccSecondarySessionState.Offline) {
      owner.secondarySessions.remove (this);
    }
    owner.post ((l) -> l.onSecondarySessionStateChange (this, state, result));
  }

  AccSession owner;
  String remoteUserName;
  AccSecondarySessionState state;
}
