// Stand-in for the messenger's file transfer sessions: a file this user offers.
package com.bravirel.protocol.session.filetransfer;

import java.io.File;
import java.io.IOException;

public interface OutgoingTransferSession extends TransferSession {
  File getFile();

  void invite() throws IOException;
}
