// Stand-in for the Sametime Java toolkit's file transfer service. There is no Sametime server: a
// transfer is offered to the service of the named user in this process.
package com.lotus.sametime.filetransfer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileTransferService {

  public FileTransferService (String userName) {
    this.userName = userName;
    synchronized (FileTransferService.class) {
      users.put (userName.toLowerCase (), this);
    }
  }

  public void close () {
    synchronized (FileTransferService.class) {
      users.remove (userName.toLowerCase ());
    }
  }

  public void setFileTransferServiceListener (FileTransferServiceListener listener) {
    this.listener = listener;
  }

  /** Makes a transfer of the file to the user; FileTransfer.send offers it. */
  public FileTransfer createFileTransfer (String remoteUser, File file, String description) {
    FileTransfer transfer = new FileTransfer (this, remoteUser, file.getName (), file.length (), description);
    transfer.file = file;
    return transfer;
  }

  static FileTransferService find (String userName) {
    synchronized (FileTransferService.class) {
      return (FileTransferService) users.get (userName.toLowerCase ());
    }
  }

  static Map users = new HashMap ();
  String userName;
  FileTransferServiceListener listener;
}
