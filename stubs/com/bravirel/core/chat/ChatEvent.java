// Stand-in for the chat-room transport under the ICQ client: something that happened in a channel: who did it
// (user), to whom (target: a kicked or new nick), and its text (a reason, the topic or the modes).
package com.bravirel.core.chat;

import java.util.EventObject;

public class ChatEvent extends EventObject {
  private final Channel channel;
  private final String user;
  private final String target;
  private final String text;
  private final String[] names;

  ChatEvent(Object source, Channel channel, String user, String target, String text, String[] names) {
    super(source);
    this.channel = channel;
    this.user = user;
    this.target = target;
    this.text = text;
    this.names = names;
  }

  public Channel getChannel() {
    return channel;
  }

  public String getUser() {
    return user;
  }

  public String getTarget() {
    return target;
  }

  public String getText() {
    return text;
  }

  public String getTopic() {
    return text;
  }

  public String getMode() {
    return text;
  }

  public String[] getNames() {
    return names;
  }
}
