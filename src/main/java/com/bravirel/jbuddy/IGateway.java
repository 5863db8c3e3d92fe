package com.bravirel.jbuddy;

/*!
 * @interface IGateway
 *
 * The caller's side of a client: the program that uses the library implements it and hands it
 * to the client it makes. The client reports through it what happens on the network.
 */
public interface IGateway {

  /*!
   * An event of a client: "connected", "disconnected", "online", "offline", "message" (data is
   * the IMessage), "status" (data is the IBuddy whose status changed), "nick" (the new nick).
   */
  public abstract void handleEvent(IClient client, String event, Object data);

  /*! An error that no call returned to the caller. */
  public abstract void handleError(Exception e);
}
