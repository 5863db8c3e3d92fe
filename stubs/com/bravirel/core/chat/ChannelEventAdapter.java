// Stand-in for the chat-room transport under the ICQ client: receiver of what happens to a connection's channels.
package com.bravirel.core.chat;

public class ChannelEventAdapter {
  public void channelJoined(ChatEvent event) {
  }

  public void channelLeft(ChatEvent event) {
  }

  public void topicChanged(ChatEvent event) {
  }

  public void modeChanged(ChatEvent event) {
  }

  public void disconnected(ChatEvent event) {
  }

  public void namesReceived(ChatEvent event) {
  }
}
