// Stand-in for the Sametime Java toolkit: an event of a file transfer.
package com.lotus.sametime.filetransfer;

public class FileTransferEvent {

  FileTransferEvent (FileTransfer transfer) {
    this.transfer = transfer;
  }

  public FileTransfer getFileTransfer () {
    return transfer;
  }

  FileTransfer transfer;
}
