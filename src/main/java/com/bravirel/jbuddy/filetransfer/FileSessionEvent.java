/*
 * An event of a file transfer, whose source is the transfer. FileTransferBase sets the message to
 * a reason or error text and, for errors, the exception; both are otherwise null.
 */
package com.bravirel.jbuddy.filetransfer;

import java.util.EventObject;

public class FileSessionEvent extends EventObject {
  private String message;
  private Exception exception;

  public FileSessionEvent(FileTransferBase transfer) {
    super(transfer);
  }

  public FileTransferBase getFileTransfer() {
    return (FileTransferBase) getSource();
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Exception getException() {
    return exception;
  }

  public void setException(Exception exception) {
    this.exception = exception;
  }
}
