// Stand-in for the messaging framework under the protocol-80 client: receiver of a session's message and
// conversation events.
package com.bravirel.core.framework.events;

public class MessageAdapter {
  public void messageReceived(MessageEvent event) {
  }

  public void messageSent(MessageEvent event) {
  }

  public void messageFailed(MessageEvent event) {
  }

  public void chatOpened(ChatEvent event) {
  }

  public void chatUpdated(ChatEvent event) {
  }

  public void chatClosed(ChatEvent event) {
  }
}
