package com.bravirel.jbuddy.filetransfer;

import com.bravirel.jbuddy.AbstractSession;
import com.bravirel.jbuddy.IClient;

import java.io.File;
import java.io.IOException;

/*!
 * @class FileTransferBase
 *
 * A file transfer of a client, incoming or outgoing. Its events go to the client's
 * file session listeners.
 */
public abstract class FileTransferBase {
  protected final AbstractSession client;
  protected final IFileSessionListener listener;
  protected final String name;
  protected final long size;
  protected final int count;
  protected final boolean outgoing;
  protected File saveToDirectory = new File(System.getProperty("user.dir"));
  protected String description;

  protected FileTransferBase(AbstractSession client, String name, long size, int count, boolean outgoing) {
    this.client = client;
    this.listener = client.getFileSessionListener();
    this.name = name;
    this.size = size;
    this.count = count;
    this.outgoing = outgoing;
  }

  public IClient getClient() {
    return client;
  }

  /*! The name of the file, or of the first of several. */
  public String getName() {
    return name;
  }

  /*! The size of all the files in bytes. */
  public long getSize() {
    return size;
  }

  public int getFileCount() {
    return count;
  }

  public boolean isOutgoing() {
    return outgoing;
  }

  public File getSaveToDirectory() {
    return saveToDirectory;
  }

  public void setSaveToDirectory(File saveToDirectory) throws IOException {
    this.saveToDirectory = saveToDirectory;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public abstract boolean isConnected();

  public abstract File getCurrentFile();

  public abstract long getCurrentFileProgress();

  public abstract long getCurrentFileSize();

  public abstract void setPortRange(int minPort, int maxPort);

  public abstract String getRecipient();

  public abstract String getSender();

  /*! Accept an incoming transfer. */
  public void accept() throws IOException {
    throw new IOException("not an incoming transfer");
  }

  /*! Decline an incoming transfer. */
  public void decline(String reason) throws IOException {
    throw new IOException("not an incoming transfer");
  }

  /*! Offer an outgoing transfer to its recipient. */
  public void invite() throws IOException {
    throw new IOException("not an outgoing transfer");
  }

  /*! Withdraw an outgoing transfer. */
  public void cancel(String reason) throws IOException {
    disconnect();
  }

  /*! Close the transfer; subclasses close their connection and call this. */
  public void disconnect() {
  }

  private FileSessionEvent event(String message, Exception e) {
    FileSessionEvent event = new FileSessionEvent(this);
    event.setMessage(message);
    event.setException(e);
    return event;
  }

  protected void fireAccepted() {
    listener.accepted(event(null, null));
  }

  protected void fireDeclined(String reason) {
    listener.declined(event(reason, null));
  }

  protected void fireCanceled(String reason) {
    listener.canceled(event(reason, null));
  }

  protected void fireConnected() {
    listener.connected(event(null, null));
  }

  protected void fireConnectFailed(Exception e) {
    listener.couldNotConnect(event(e.getMessage(), e));
  }

  protected void fireTransferStarted() {
    listener.beginTransfer(event(null, null));
  }

  protected void fireTransferFinished() {
    listener.endTransfer(event(null, null));
  }

  /*! The connection broke with this error. */
  protected void fireError(Exception e) {
    listener.lostConnection(event(e.getMessage(), e));
  }

  /*! The link left its context as its session starts: nothing to report, a session that breaks reports through fireError. */
  protected void fireDisconnected(String reason) {
  }
}
