// Stand-in for the ICQ transport library: an info packet as it arrived, with the text that came with it.
package com.bravirel.core.codec.events;

import com.bravirel.core.codec.InfoPacket;

import java.util.EventObject;

public class InfoEvent extends EventObject {
  private final InfoPacket packet;
  private final String text;

  public InfoEvent(Object source, InfoPacket packet, String text) {
    super(source);
    this.packet = packet;
    this.text = text;
  }

  public InfoPacket getPacket() {
    return packet;
  }

  public String getText() {
    return text;
  }
}
