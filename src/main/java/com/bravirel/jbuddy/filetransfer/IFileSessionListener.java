package com.bravirel.jbuddy.filetransfer;

/*!
 * @interface IFileSessionListener
 *
 * Events of the file transfers of a client. The event's source is the transfer.
 */
public interface IFileSessionListener {

  /*! A buddy offers a file: getFileTransfer() is the incoming transfer to accept or decline. */
  public abstract void invitationReceived(FileSessionInvitationEvent event);

  public abstract void accepted(FileSessionEvent event);

  public abstract void declined(FileSessionEvent event);

  public abstract void canceled(FileSessionEvent event);

  public abstract void connected(FileSessionEvent event);

  /*! The peer connection could not be made; getException() says why. */
  public abstract void couldNotConnect(FileSessionEvent event);

  public abstract void beginTransfer(FileSessionEvent event);

  public abstract void endTransfer(FileSessionEvent event);

  /*! The connection broke or closed before the end; getException() or getMessage() says why. */
  public abstract void lostConnection(FileSessionEvent event);
}
