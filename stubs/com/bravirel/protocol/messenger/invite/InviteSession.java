// Stand-in for the messenger invitation layer: an invitation between two users of this process. The inviting side
// makes it; invite() hands its counterpart to the invited user's link; accept, decline and close reach the other side.
package com.bravirel.protocol.messenger.invite;

import com.bravirel.protocol.messenger.invite.event.SessionStateAdapter;

import java.io.IOException;
import java.util.Vector;

public abstract class InviteSession {
  static final int ACCEPTED = 0, DECLINED = 1, FINISHED = 2, CONNECTED = 3, CLOSED = 4, ERROR = 5;

  protected final InviteConnection connection;
  protected final String participant;
  protected final boolean outgoing;
  protected InviteSession peer;
  private final Vector stateListeners = new Vector();
  protected volatile boolean online;
  protected volatile boolean completed;
  protected volatile boolean closed;

  protected InviteSession(InviteConnection connection, String participant, boolean outgoing) {
    this.connection = connection;
    this.participant = participant;
    this.outgoing = outgoing;
  }

  public InviteConnection getConnection() {
    return connection;
  }

  public String getParticipant() {
    return participant;
  }

  public boolean isOutgoing() {
    return outgoing;
  }

  public boolean isOnline() {
    return online;
  }

  public boolean isCompleted() {
    return completed;
  }

  public void addStateListener(SessionStateAdapter listener) {
    stateListeners.addElement(listener);
  }

  /*! This session as the invited user's link receives it. */
  protected abstract InviteSession counterpart(InviteConnection to);

  /*! Both sides agreed: start what the session carries (called on the side that accepted). */
  protected abstract void start() throws IOException;

  public void invite() throws IOException {
    if (!outgoing || peer != null)
      throw new IOException("not a new outgoing invitation");
    InviteConnection to = InviteConnection.find(participant);
    if (to == null)
      throw new IOException(participant + " is not online");
    peer = counterpart(to);
    peer.peer = this;
    to.deliver(peer);
  }

  public void accept() throws IOException {
    if (outgoing || online || closed)
      throw new IOException("no open invitation");
    online = peer.online = true;
    peer.fire(ACCEPTED, null);
    start();
  }

  public void decline() throws IOException {
    if (outgoing || online || closed)
      throw new IOException("no open invitation");
    closed = peer.closed = true;
    peer.fire(DECLINED, null);
  }

  /*! Ends the session; before it completed, the other side is closed too. */
  public void close() {
    if (closed)
      return;
    closed = true;
    online = false;
    fire(CLOSED, null);
    if (peer != null && !completed)
      peer.close();
  }

  protected void fire(int what, IOException e) {
    Object[] copy = stateListeners.toArray();
    for (int i = 0; i < copy.length; i++) {
      SessionStateAdapter l = (SessionStateAdapter)copy[i];
      switch (what) {
        case ACCEPTED: l.onAccepted(this); break;
        case DECLINED: l.onDeclined(this); break;
        case FINISHED: l.onFinished(this); break;
        case CONNECTED: l.onConnected(this); break;
        case CLOSED: l.onClosed(this); break;
        default: l.onError(this, e);
      }
    }
  }
}
