package com.bravirel.jbuddy;

import java.io.IOException;

public interface IJabberClient extends IClient {

  /*!
   * This method is used to return the resource name associated with this client.
   *
   * @see #setResourceName
   */
  public abstract String getResourceName();

  /*!
   * This method is used to set the name of the resource that will be used when we log on.
   *
   * @param name
   *
   * @return true if the resource name was set successfully, false otherwise.
   */
  public abstract boolean setResourceName(String name);

  /*!
   * This method is used to enable or disable secure authentication.
   */
  public abstract void setSecure(boolean aS, boolean tls);

  /*!
   * This method is used to check if secure authentication is enabled.
   */
  public abstract boolean isSecure();

  /*!
   * This method is used to set whether or not we use XMPP.
   * 
   * @param b Set to true if XMPP should be used.
   *
   * @return true if the setting was changed, false otherwise.
   */
  public abstract boolean setUseXMPP(boolean b);

  /*!
   * This method is used to determine if we are using XMPP.
   */
  public abstract boolean isUseXMPP();

  /*!
   * This method is used to send the Jabber configuration back to the server.
   */
  public abstract void sendConfigToServer() throws IOException;
}
