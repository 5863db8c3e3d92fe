package com.bravirel.jbuddy.msn;

public interface IMsnActivityServiceListener {

  /*! A buddy invites this client to getSession(): accept or decline it. */
  public abstract void invitationReceived(MsnActivityServiceEvent event);
}
