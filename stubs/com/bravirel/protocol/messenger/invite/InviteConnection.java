// Stand-in for the messenger's invitation link of one signed-on user. There is no server: the links of one process
// find each other by user name, and an invitation made on one reaches the InvitationAdapters of the other.
package com.bravirel.protocol.messenger.invite;

import com.bravirel.jbuddy.AbstractSession;
import com.bravirel.protocol.messenger.invite.event.InvitationAdapter;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class InviteConnection {
  private static final Hashtable users = new Hashtable();

  private final AbstractSession client;
  private final String user;
  private final Vector listeners = new Vector();

  public InviteConnection(AbstractSession client, String user) {
    this.client = client;
    this.user = user;
    users.put(key(user), this);
  }

  /*! The link of a signed-on user of this process, or null. */
  public static InviteConnection find(String user) {
    return (InviteConnection)users.get(key(user));
  }

  private static String key(String user) {
    return user.toLowerCase(Locale.ENGLISH);
  }

  public AbstractSession getClient() {
    return client;
  }

  public String getUser() {
    return user;
  }

  public void addInvitationListener(InvitationAdapter listener) {
    listeners.addElement(listener);
  }

  void deliver(InviteSession session) {
    Object[] copy = listeners.toArray();
    for (int i = 0; i < copy.length; i++)
      ((InvitationAdapter)copy[i]).onInvitation(session);
  }

  /*! Signs off: the link can no longer be found. */
  public void close() {
    users.remove(key(user), this);
  }
}
