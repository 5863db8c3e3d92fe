package com.bravirel.jbuddy;

import java.io.IOException;

public interface IAimClient extends IClient {

  /*!
   * Request the away message of the specified user.
   */
  public abstract void requestAwayMessage(String sn) throws IOException;

  /*!
   * This method is used to send the configuration back to the server.
   */
  public abstract void sendConfigToServer() throws IOException;

  /*!
   * This method is used to warn the specified user.
   *
   * @param serverName The name of the user to warn.
   * @param isAnonymous Should the warn appear anonymous or not.
   *
   * @throws IOException on some type of network error.
   */
  public abstract void warnUser(String serverName, boolean isAnonymous) throws IOException;

  /*!
   * This method returns the warning percent.
   */
  public abstract int getWarningPercent();
}
