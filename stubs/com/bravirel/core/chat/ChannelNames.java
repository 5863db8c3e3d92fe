// Stand-in for the chat-room transport under the ICQ client: the form of a channel name that the server
// compares (no space, comma, BEL or colon, lower case).
package com.bravirel.core.chat;

public class ChannelNames {
  public static String normalize(String name) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < name.length(); ++i) {
      char c = name.charAt(i);
      if (c != ' ' && c != ',' && c != 7 && c != ':')
        buffer.append(Character.toLowerCase(c));
    }
    return buffer.toString();
  }
}
