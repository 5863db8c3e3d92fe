package com.bravirel.jbuddy;

public interface IMsnClient extends IClient {

  /*!
   * This method is used to end the conversation with the specified buddy.
   */
  public abstract void endConversation(String buddyName);
}
