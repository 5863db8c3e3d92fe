package com.bravirel.jbuddy.conference;

/*!
 * @interface IConferenceServiceListener
 *
 * Events of a conference service and of its conferences.
 */
public interface IConferenceServiceListener {

  /*! getConference() invites getBuddy() with getReason(). */
  public abstract void invitationReceived(ConferenceServiceEvent event);

  /*! getBuddy() declined an invitation to getConference() with getReason(). */
  public abstract void invitationDeclined(ConferenceServiceEvent event);

  public abstract void joined(ConferenceServiceEvent event);

  /*! getConference() closed, getReason() says why. */
  public abstract void closed(ConferenceServiceEvent event);

  /*! getMessage() arrived in getConference(). */
  public abstract void messageReceived(ConferenceServiceEvent event);

  /*! A notice from the conference itself, in getReason(). */
  public abstract void noticeReceived(ConferenceServiceEvent event);

  public abstract void participantJoined(ConferenceServiceEvent event);

  public abstract void participantLeft(ConferenceServiceEvent event);
}
