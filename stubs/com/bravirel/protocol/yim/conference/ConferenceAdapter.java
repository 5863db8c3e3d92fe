// Stand-in for the Yahoo protocol's conference listener: the events of one client's conference session,
// each doing nothing until overridden.
package com.bravirel.protocol.yim.conference;

public class ConferenceAdapter {
  public void onNotice(ConferenceEvent event) {
  }

  public void onBuddyMessage(ConferenceEvent event) {
  }

  public void onClosed(ConferenceEvent event) {
  }

  public void onBuddyAdded(ConferenceEvent event) {
  }

  public void onRichMessage(ConferenceEvent event) {
  }

  public void onBuddiesRefreshed(ConferenceEvent event) {
  }

  public void onBuddyRemoved(ConferenceEvent event) {
  }
}
