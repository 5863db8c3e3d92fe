// Stand-in for the messenger's file transfer sessions: a file offered to this user.
package com.bravirel.protocol.session.filetransfer;

import java.io.File;
import java.io.IOException;

public interface IncomingTransferSession extends TransferSession {
  /*! Where the file will be written. */
  void setFile(File file);

  void accept() throws IOException;

  void decline() throws IOException;
}
