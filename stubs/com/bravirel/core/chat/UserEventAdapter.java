// Stand-in for the chat-room transport under the ICQ client: receiver of what the other users in a connection's
// channels do.
package com.bravirel.core.chat;

public class UserEventAdapter {
  public void userJoined(ChatEvent event) {
  }

  public void userKicked(ChatEvent event) {
  }

  public void userParted(ChatEvent event) {
  }

  public void nickChanged(ChatEvent event) {
  }

  public void userQuit(ChatEvent event) {
  }

  public void userUpdated(ChatEvent event) {
  }
}
