package com.bravirel.jbuddy.conference;

import com.bravirel.jbuddy.IClient;

import java.io.IOException;

/*!
 * @interface IConferenceService
 *
 * The conferences of one client: create or join one, find them, listen for invitations and events.
 */
public interface IConferenceService {

  public abstract IClient getClient();

  /*! Create a conference; an empty name lets the service pick one. */
  public abstract IConference createConference(String name) throws IOException;

  public abstract IConference joinConference(String name) throws IOException;

  public abstract IConference getConference(String name);

  public abstract IConference[] getConferences();

  public abstract boolean hasConference(String name);

  public abstract void addListener(IConferenceServiceListener l);

  public abstract void removeListener(IConferenceServiceListener l);

  public abstract void disconnectAll();
}
