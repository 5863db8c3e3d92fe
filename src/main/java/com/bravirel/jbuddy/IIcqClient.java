package com.bravirel.jbuddy;

import java.io.IOException;

public interface IIcqClient extends IClient {

  /*!
   * This method is used to send the ICQ configuration back to the server.
   */
  public abstract void sendConfigToServer() throws IOException;
}
