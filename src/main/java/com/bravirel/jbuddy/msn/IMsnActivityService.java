package com.bravirel.jbuddy.msn;

import com.bravirel.jbuddy.IMsnClient;

import java.io.IOException;

/*!
 * @interface IMsnActivityService
 *
 * The activities (application invitations) of an MSN client.
 */
public interface IMsnActivityService {

  public abstract IMsnClient getClient();

  public abstract void addActivityServiceListener(IMsnActivityServiceListener listener);

  public abstract void removeActivityServiceListener(IMsnActivityServiceListener listener);

  /*! A new activity with the user; invite() offers it. */
  public abstract IMsnActivitySession createSession(String to, int appId, String appName) throws IOException;
}
