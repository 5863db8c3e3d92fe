// Stand-in for the chat-room transport under the ICQ client: a channel of the in-process server, with its
// topic, modes and the connections in it.
package com.bravirel.core.chat;

import java.util.ArrayList;
import java.util.List;

public class Channel {
  final String name;
  final List members = new ArrayList();
  String topic;

  Channel(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
