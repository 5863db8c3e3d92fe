/*
 * Announces an incoming file transfer, with the client as source; ImClient fires it when a
 * transfer proposal arrives.
 */
package com.bravirel.jbuddy.filetransfer;

import com.bravirel.jbuddy.IClient;

import java.util.EventObject;

public class FileSessionInvitationEvent extends EventObject {
  private final FileTransferBase transfer;

  public FileSessionInvitationEvent(IClient client, FileTransferBase transfer) {
    super(client);
    this.transfer = transfer;
  }

  public IClient getClient() {
    return (IClient) getSource();
  }

  public FileTransferBase getFileTransfer() {
    return transfer;
  }
}
