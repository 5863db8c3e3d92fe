// Stand-in for the messenger invitation layer: an activity (an application id and name) that two users of this
// process open by invitation and then exchange text commands over.
package com.bravirel.protocol.messenger.invite;

import com.bravirel.protocol.messenger.invite.event.ActivityChannelAdapter;
import com.bravirel.protocol.messenger.invite.event.ChannelEvent;

import java.io.IOException;
import java.util.Vector;

public class ActivityInviteSession extends InviteSession {
  private final int appId;
  private final String appName;
  private final Vector channelListeners = new Vector();

  public ActivityInviteSession(InviteConnection connection, String participant, int appId, String appName,
      boolean outgoing) {
    super(connection, participant, outgoing);
    this.appId = appId;
    this.appName = appName;
  }

  public int getAppId() {
    return appId;
  }

  public String getAppName() {
    return appName;
  }

  public void addChannelListener(ActivityChannelAdapter listener) {
    channelListeners.addElement(listener);
  }

  protected InviteSession counterpart(InviteConnection to) {
    return new ActivityInviteSession(to, connection.getUser(), appId, appName, false);
  }

  protected void start() {
    ((ActivityInviteSession)peer).channel(null);
    channel(null);
  }

  public void sendCommand(String command) throws IOException {
    if (!online)
      throw new IOException("the activity is not open");
    ((ActivityInviteSession)peer).channel(command);
  }

  /*! A command from the other side, or (null) the activity is ready. */
  private void channel(String command) {
    ChannelEvent event = new ChannelEvent(this, command);
    Object[] copy = channelListeners.toArray();
    for (int i = 0; i < copy.length; i++) {
      ActivityChannelAdapter l = (ActivityChannelAdapter)copy[i];
      if (command == null)
        l.onReady(event);
      else
        l.onCommandReceived(event);
    }
  }
}
