package com.bravirel.jbuddy;

import java.io.IOException;

public interface IJscClient extends IClient {

  /*!
   * This method is used to enable or disable secure authentication.
   *
   * @param aS Enable secure authorization.
   * @param tls Use TLS.
   */
  public abstract void setSecure(boolean aS, boolean tls);
  
  /*!
    * This method is used to check if secure authentication is enabled.
    */
  public abstract boolean isSecure();
  
  /*!
   * This method is used to warn the user.
   *
   * An anonymous warning does not show which client sent the warning.
   */
  public abstract void warnUser(String sn, boolean anonymous) throws IOException;

  /*!
   * This method returns the warning percent.
   */
  public abstract int getWarningPercent();
  
  /*!
   * Returns an IBuddyList object containing the reverse list for this JSC session.
   */
  public abstract IBuddyList getReverseList();
}
