// Stand-in for AOL's client SDK (ACC): a chat room session; what one member sends reaches the others.
package com.aol.acc;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AccImSession extends AccSecondarySession {

  AccImSession (AccSession owner, String chatRoomName, String remoteUserName, String invitation) {
    super (owner, remoteUserName);
    this.chatRoomName = chatRoomName;
    this.invitation = invitation;
  }

  public String getChatRoomName () throws AccException {
    return chatRoomName;
  }

  public String getInvitation () throws AccException {
    return invitation;
  }

  /** The other members of the room. */
  public AccParticipant [] getParticipants () throws AccException {
    List participants = new ArrayList ();
    synchronized (AccSession.class) {
      toOthers ((s) -> participants.add (new AccParticipant (s.owner.identity)));
    }
    return (AccParticipant []) participants.toArray (new AccParticipant [0]);
  }

  public void invite (String userName, String message) throws AccException {
    synchronized (AccSession.class) {
      AccSession peer = (AccSession) AccSession.users.get (AccSession.normalize (userName));
      if (peer == null || state != AccSecondarySessionState.Online) {
        owner.post ((l) -> l.onInviteResult (this, userName, AccResult.ACC_E_USER_NOT_FOUND));
        return;
      }
      AccImSession proposal = new AccImSession (peer, chatRoomName, owner.identity, message);
      peer.secondarySessions.add (proposal);
      proposal.setState (AccSecondarySessionState.ReceivedProposal, AccResult.ACC_S_OK);
      owner.post ((l) -> l.onInviteResult (this, userName, AccResult.ACC_S_OK));
    }
  }

  public void sendIm (String text) throws AccException {
    AccParticipant sender = new AccParticipant (owner.identity);
    synchronized (AccSession.class) {
      toOthers ((s) -> s.owner.post ((l) -> l.onImReceived (s, sender, text)));
    }
  }

  public void accept () throws AccException {
    if (state == AccSecondarySessionState.ReceivedProposal) {
      join ();
    }
  }

  public void cancelProposal (String reason) throws AccException {
    synchronized (AccSession.class) {
      if (state == AccSecondarySessionState.ReceivedProposal) {
        setState (AccSecondarySessionState.Offline, AccResult.ACC_E_USER_REJECTED);
      }
    }
  }

  public void end () throws AccException {
    AccParticipant leaving = new AccParticipant (owner.identity);
    synchronized (AccSession.class) {
      List members = (List) AccSession.rooms.get (AccSession.normalize (chatRoomName));
      if (members == null || !members.remove (this)) {
        return;
      }
      if (members.isEmpty ()) {
        AccSession.rooms.remove (AccSession.normalize (chatRoomName));
      }
      for (Object o : members) {
        AccImSession s = (AccImSession) o;
        s.owner.post ((l) -> l.onParticipantLeft (s, leaving, AccResult.ACC_S_OK, ""));
      }
      setState (AccSecondarySessionState.Offline, AccResult.ACC_S_OK);
    }
  }

  void join () {
    AccParticipant joining = new AccParticipant (owner.identity);
    synchronized (AccSession.class) {
      String key = AccSession.normalize (chatRoomName);
      List members = (List) AccSession.rooms.get (key);
      if (members == null) {
        members = new ArrayList ();
        AccSession.rooms.put (key, members);
      }
      for (Object o : members) {
        AccImSession s = (AccImSession) o;
        s.owner.post ((l) -> l.onParticipantJoined (s, joining));
      }
      members.add (this);
      if (!owner.secondarySessions.contains (this)) {
        owner.secondarySessions.add (this);
      }
      setState (AccSecondarySessionState.Online, AccResult.ACC_S_OK);
    }
  }

  void toOthers (Consumer<AccImSession> action) {
    List members = (List) AccSession.rooms.get (AccSession.normalize (chatRoomName));
    if (members != null && members.contains (this)) {
      for (Object o : members) {
        if (o != this) {
          action.accept ((AccImSession) o);
        }
      }
    }
  }

  String chatRoomName;
  String invitation;
}
