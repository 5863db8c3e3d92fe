// Stand-in for AOL's client SDK (ACC): a signed-on user. There is no AOL server: the sessions of one
// process reach each other by screen name, chat rooms by name. Events wait in a queue until pump().
package com.aol.acc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class AccSession {

  public void setEventListener (AccEvents listener) {
    this.listener = listener;
  }

  public void signOn (String screenName) {
    synchronized (AccSession.class) {
      identity = screenName;
      users.put (normalize (screenName), this);
    }
  }

  /** Signs off, leaving every chat room and file transfer of the session. */
  public void signOff () throws AccException {
    List copy;
    synchronized (AccSession.class) {
      if (users.get (normalize (identity)) == this) {
        users.remove (normalize (identity));
      }
      copy = new ArrayList (secondarySessions);
    }
    for (Object o : copy) {
      ((AccSecondarySession) o).end ();
    }
  }

  public String getIdentity () {
    return identity;
  }

  /** Changes how the screen name is written; the rooms the user is in see the participant change. */
  public void setIdentity (String screenName) {
    synchronized (AccSession.class) {
      AccParticipant oldPart = new AccParticipant (identity);
      identity = screenName;
      AccParticipant newPart = new AccParticipant (screenName);
      for (Object o : secondarySessions) {
        if (o instanceof AccImSession) {
          ((AccImSession) o).toOthers (
            (s) -> s.owner.post ((l) -> l.onParticipantChange (s, oldPart, newPart, AccParticipantProp.Name)));
        }
      }
    }
  }

  /** The away message others read; null when not away. */
  public void setAwayMessage (String text) {
    awayMessage = text;
  }

  /** The away message of the signed-on user, null when that user is not away. */
  public String getAwayMessage (String userName) throws AccException {
    return peer (userName).awayMessage;
  }

  /** Warns the signed-on user: the warning level rises by 10, by 3 when anonymous, up to 100. */
  public void warnUser (String userName, boolean anonymous) throws AccException {
    synchronized (AccSession.class) {
      AccSession peer = peer (userName);
      peer.warningLevel = Math.min (100, peer.warningLevel + (anonymous ? 3 : 10));
    }
  }

  public int getWarningLevel () {
    return warningLevel;
  }

  public AccBuddyList getBuddyList () throws AccException {
    return buddyList;
  }

  public AccGroup createGroup (String name) throws AccException {
    return new AccGroup (name);
  }

  /** Enters the chat room of that name, making it when nobody is in it. */
  public AccImSession createImSession (String chatRoomName) throws AccException {
    AccImSession session = new AccImSession (this, chatRoomName, null, null);
    session.join ();
    return session;
  }

  /** Proposes the file or folder at localPath to the user. */
  public AccFileXferSession sendFile (String userName, String localPath, String invitation) throws AccException {
    AccFileXferSession session = new AccFileXferSession (this, userName, localPath);
    synchronized (AccSession.class) {
      AccSession peer = (AccSession) users.get (normalize (userName));
      if (peer == null) {
        session.setState (AccSecondarySessionState.Offline, AccResult.ACC_E_USER_NOT_FOUND);
        return session;
      }
      secondarySessions.add (session);
      AccFileXferSession incoming = new AccFileXferSession (peer, identity, null);
      incoming.name = session.name;
      incoming.totalBytes = session.totalBytes;
      incoming.totalNumFiles = session.totalNumFiles;
      incoming.invitation = invitation;
      incoming.peer = session;
      session.peer = incoming;
      peer.secondarySessions.add (incoming);
      incoming.setState (AccSecondarySessionState.ReceivedProposal, AccResult.ACC_S_OK);
    }
    return session;
  }

  /** Runs the queued events on this thread; waits up to millis for one when none is queued. */
  public void pump (int millis) throws InterruptedException {
    List batch;
    synchronized (events) {
      if (events.isEmpty ()) {
        events.wait (millis);
      }
      batch = new ArrayList (events);
      events.clear ();
    }
    for (Object o : batch) {
      if (listener != null) {
        ((Consumer) o).accept (listener);
      }
    }
  }

  void post (Consumer<AccEvents> event) {
    synchronized (events) {
      events.add (event);
      events.notifyAll ();
    }
  }

  private static AccSession peer (String userName) throws AccException {
    synchronized (AccSession.class) {
      AccSession peer = (AccSession) users.get (normalize (userName));
      if (peer == null) {
        throw new AccException (AccResult.ACC_E_USER_NOT_FOUND);
      }
      return peer;
    }
  }

  static String normalize (String name) {
    return name.replace (" ", "").toLowerCase ();
  }

  static Map users = new HashMap ();
  static Map rooms = new HashMap ();

  String identity;
  volatile String awayMessage;
  volatile int warningLevel;
  AccEvents listener;
  AccBuddyList buddyList = new AccBuddyList ();
  List secondarySessions = new ArrayList ();
  List events = new ArrayList ();
}
