package com.bravirel.jbuddy;

import com.bravirel.jbuddy.conference.IConferenceService;

import java.io.IOException;

/*!
 * @interface IClient
 *
 * A session on one instant messaging network. Every client implements this interface;
 * the client calls its IGateway back for what happens on the network.
 */
public interface IClient {

  /*! Return the protocol code of this client (10 AIM, 20 ICQ, 30 MSN, ...). */
  public abstract int getProtocol();

  /*! Return the name this client signs on with. */
  public abstract String getName();

  /*! Return the nick name of this client. */
  public abstract String getNickName();

  /*! Set the nick name of this client. */
  public abstract boolean setNickName(String nick) throws IOException;

  /*! Return the form of a screen name that the network compares. */
  public abstract String normalizeName(String name);

  /*! Connect to the server and sign on. */
  public abstract boolean connect(String host, int port) throws IOException;

  /*! Sign off and close the connection. */
  public abstract void disconnect();

  public abstract boolean isConnected();

  public abstract boolean isOnline();

  /*! Throw an IOException when the client is not connected. */
  public abstract void checkConnected() throws IOException;

  public abstract IBuddyList getBuddyList();

  public abstract IBuddyList getPermitList();

  public abstract IBuddyList getDenyList();

  public abstract boolean addBuddy(String name, String nick, String group) throws IOException;

  public abstract boolean removeBuddy(String name, String group) throws IOException;

  public abstract boolean addPermit(String name, String nick, String group) throws IOException;

  public abstract boolean removePermit(String name, String group) throws IOException;

  public abstract boolean addDeny(String name, String nick, String group) throws IOException;

  public abstract boolean removeDeny(String name, String group) throws IOException;

  public abstract boolean addBuddyToList(IBuddy buddy, IBuddyList list) throws IOException;

  public abstract boolean removeBuddyFromList(IBuddy buddy, IBuddyList list) throws IOException;

  /*! Return the permit mode, one of the IBuddyList modes. */
  public abstract int getPermitMode();

  public abstract boolean setPermitMode(int mode);

  /*! Send a message made by IMessageFactory. */
  public abstract void sendMessage(IMessage message) throws IOException;

  /*!
   * Return the conference service of this client.
   *
   * @throws IOException if the protocol has no conferences.
   */
  public abstract IConferenceService getConferenceService() throws IOException;
}
