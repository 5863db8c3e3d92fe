// Stand-in for the Yahoo protocol's conference session: one client's part in a conference. There is no
// server: the sessions of one conference share its member list, and invitations, joins, declines, messages
// and leaves go straight to the other sessions' listeners, on the caller's thread.
package com.bravirel.protocol.yim;

import com.bravirel.protocol.yim.conference.ConferenceAdapter;
import com.bravirel.protocol.yim.conference.ConferenceEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class YimConferenceSession {
  private static final int NOTICE = 0, MESSAGE = 1, RICH = 2, ADDED = 3, REMOVED = 4, REFRESHED = 5, CLOSED = 6;
  private final YimConnection connection;
  private final String name;
  private final List members;
  private final List listeners = new Vector();
  private String user;

  YimConferenceSession(YimConnection connection, String name, List members) {
    this.connection = connection;
    this.name = name;
    this.members = members;
  }

  public void addListener(ConferenceAdapter listener) {
    listeners.add(listener);
  }

  public String getName() {
    return name;
  }

  public boolean isOnline() {
    return user != null && connection.isConnected();
  }

  public String[] getMembers() {
    List names = new ArrayList();
    Object[] sessions = members.toArray();
    for (int i = 0; i < sessions.length; i++)
      names.add(((YimConferenceSession) sessions[i]).user);
    return (String[]) names.toArray(new String[0]);
  }

  public void invite(String[] names, String message) throws IOException {
    for (int i = 0; i < names.length; i++) {
      YimConnection to = connection.find(names[i]);
      if (to == null)
        throw new IOException(names[i] + " is not signed on");
      to.invitationReceived(new YimConferenceInvite(to.conference(name, members), connection.getName(), message));
    }
  }

  public void accept() throws IOException {
    join(connection.getName(), "");
  }

  public void join(String user, String message) throws IOException {
    if (!connection.isConnected())
      throw new IOException("not signed on");
    this.user = user;
    members.add(this);
    fire(REFRESHED, null, message);
    tellOthers(ADDED, message);
  }

  public void decline(String reason) {
    tellOthers(NOTICE, connection.getName() + " declined: " + reason);
  }

  public void sendMessage(String text) throws IOException {
    if (!isOnline())
      throw new IOException("not in conference " + name);
    tellOthers(text.indexOf('<') >= 0 ? RICH : MESSAGE, text);
  }

  public void leave() {
    if (user == null)
      return;
    members.remove(this);
    tellOthers(REMOVED, null);
    user = null;
  }

  /* The connection closed: the others see this member leave, its listeners see the conference close. */
  void close() {
    if (user == null)
      return;
    leave();
    fire(CLOSED, null, null);
  }

  private void tellOthers(int kind, String text) {
    Object[] sessions = members.toArray();
    String from = user != null ? user : connection.getName();
    for (int i = 0; i < sessions.length; i++)
      if (sessions[i] != this)
        ((YimConferenceSession) sessions[i]).fire(kind, from, text);
  }

  private void fire(int kind, String from, String text) {
    ConferenceEvent event = new ConferenceEvent(this, from, text);
    Object[] l = listeners.toArray();
    for (int i = 0; i < l.length; i++) {
      ConferenceAdapter listener = (ConferenceAdapter) l[i];
      switch (kind) {
        case NOTICE: listener.onNotice(event); break;
        case MESSAGE: listener.onBuddyMessage(event); break;
        case RICH: listener.onRichMessage(event); break;
        case ADDED: listener.onBuddyAdded(event); break;
        case REMOVED: listener.onBuddyRemoved(event); break;
        case REFRESHED: listener.onBuddiesRefreshed(event); break;
        default: listener.onClosed(event);
      }
    }
  }
}
