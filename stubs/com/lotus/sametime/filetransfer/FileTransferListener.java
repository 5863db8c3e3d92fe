// Stand-in for the Sametime Java toolkit: receives the events of one file transfer.
package com.lotus.sametime.filetransfer;

public interface FileTransferListener {

  void bytesTransferredUpdate (FileTransferEvent event);

  void fileTransferCompleted (FileTransferEvent event);

  void fileTransferDeclined (FileTransferEvent event);

  void fileTransferStarted (FileTransferEvent event);

  void fileTransferStopped (FileTransferEvent event);
}
