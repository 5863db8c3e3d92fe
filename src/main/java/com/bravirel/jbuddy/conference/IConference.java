package com.bravirel.jbuddy.conference;

import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IClient;
import com.bravirel.jbuddy.IMessage;

import java.io.IOException;

/*!
 * @interface IConference
 *
 * A conference (chat room) of a client. Its events go to the listeners of its IConferenceService.
 */
public interface IConference {

  public abstract IClient getClient();

  /*! The name this client has in the conference. */
  public abstract String getClientName();

  public abstract String getName();

  public abstract boolean isOnline();

  public abstract IBuddy[] getParticipants();

  /*! Join the conference this invitation is for. */
  public abstract void accept() throws IOException;

  public abstract void decline(String reason) throws IOException;

  public abstract void invite(String[] names, String message) throws IOException;

  /*! Send a message made by IMessageFactory to the conference. */
  public abstract void sendMessage(IMessage message) throws IOException;

  /*! Leave the conference. */
  public abstract void disconnect();
}
