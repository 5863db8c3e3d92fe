// Stand-in for the messenger invitation layer: the channel callbacks of an activity session (all empty here).
package com.bravirel.protocol.messenger.invite.event;

public class ActivityChannelAdapter {
  public void onCommandReceived(ChannelEvent event) {
  }

  /*! Both sides joined the activity: commands may go. */
  public void onReady(ChannelEvent event) {
  }
}
