package com.bravirel.codec;

/** The roster item a change is about. */
public class MessageData {
  private Settings item;

  MessageData(Settings item) {
    this.item = item;
  }

  public Settings getItem() {
    return item;
  }
}
