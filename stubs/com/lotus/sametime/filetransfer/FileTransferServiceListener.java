// Stand-in for the Sametime Java toolkit: receives the file transfers offered to a user.
package com.lotus.sametime.filetransfer;

public interface FileTransferServiceListener {

  void fileTransferReceived (FileTransfer transfer);
}
