package com.bravirel.jbuddy.msn;

import com.bravirel.config2.DownloadEvent;
import com.bravirel.jbuddy.filetransfer.FileSessionEvent;
import com.bravirel.protocol.transfer.event.TransferAdapter;

public class FileTransferEventListener
extends TransferAdapter {

  private final OutgoingFileSession session;
  private static final String errorKey;
  static {
    char[] data = "".toCharArray();
    for (int i = 0; i < data.length; i++) {
      char c = data[i];
      switch (i % 5) {
        case 0: c = (char)(c ^ 'g'); break;
        case 1: c = (char)(c ^ '\177'); break;
        case 2: c = (char)(c ^ '7'); break;
        case 3: c = (char)(c ^ ']'); break;
        default: c = (char)(c ^ '.'); break;
      }
      data[i] = c;
    }
    errorKey = new String(data).intern();
  }

  protected FileTransferEventListener(OutgoingFileSession session) {
    this.session = session;
  }

  public void onTransferBegin(DownloadEvent event) {
    OutgoingFileSession.getListenerForProgress(session)
      .beginTransfer(new FileSessionEvent(session));
  }

  public void onTransferEnd(DownloadEvent event) {
    OutgoingFileSession.getListenerForComplete(session)
      .endTransfer(new FileSessionEvent(session));
  }

  public void onConnectionLost(DownloadEvent event) {
    FileSessionEvent fse = new FileSessionEvent(session);
    fse.setException((Exception)event.get(errorKey));
    OutgoingFileSession.getListenerForClose(session).lostConnection(fse);
  }
}
