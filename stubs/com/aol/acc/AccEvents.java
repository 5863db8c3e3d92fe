// Stand-in for AOL's client SDK (ACC): the callbacks of a session, called from AccSession.pump.
package com.aol.acc;

public interface AccEvents {

  void onSecondarySessionStateChange (AccSecondarySession session, AccSecondarySessionState state, AccResult result);

  void onImReceived (AccImSession session, AccParticipant sender, String text);

  void onParticipantJoined (AccImSession session, AccParticipant participant);

  void onParticipantChange (AccImSession session, AccParticipant oldPart, AccParticipant newPart, AccParticipantProp prop);

  void onParticipantLeft (AccImSession session, AccParticipant participant, AccResult result, String reason);

  void onInviteResult (AccImSession session, String userName, AccResult result);

  void onFileXferStart (AccFileXferSession session, AccFileXfer xfer);

  void onFileXferProgress (AccFileXferSession session, AccFileXfer xfer);

  void onFileXferComplete (AccFileXferSession session, AccFileXfer xfer, AccResult result);
}
