package com.bravirel.jbuddy;

import java.io.IOException;

public interface ISametimeClient extends IClient {

  /*!
   * This method is used to end the conversation with the specified buddy.
   */
  public abstract void endConversation(String buddyName);

  /*!
   * Look the name up on the server and return the buddies it stands for.
   */
  public abstract IBuddy[] resolveBuddies(String name) throws IOException;
}
