/*
 * Forwards download lifecycle events for an IncomingFileSession to that session's listeners. Start
 * becomes beginTransfer, completion becomes endTransfer, and an error becomes lostConnection. Each
 * callback builds a fresh FileSessionEvent sourced from the session and looks up the matching
 * listener through a static accessor on IncomingFileSession.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.config2.DownloadEvent;
import com.bravirel.jbuddy.filetransfer.FileSessionEvent;
import com.bravirel.download.listener.ListenerAdapter;

public class FileSessionListener2 extends ListenerAdapter {

  private final IncomingFileSession session;
  private static final String errorKey;
  static {
    char[] data = "".toCharArray();
    for (int i = 0; i < data.length; i++) {
      char c = data[i];
      switch (i % 5) {
        case 0: c = (char)(c ^ 'j'); break;
        case 1: c = (char)(c ^ 'y'); break;
        case 2: c = (char)(c ^ '\020'); break;
        case 3: c = (char)(c ^ '*'); break;
        default: c = (char)(c ^ 'N'); break;
      }
      data[i] = c;
    }
    errorKey = new String(data).intern();
  }

  protected FileSessionListener2(IncomingFileSession session) {
    this.session = session;
  }

  public void onStart(DownloadEvent event) {
    IncomingFileSession.listenerForConnected(session)
      .beginTransfer(new FileSessionEvent(session));
  }

  public void onComplete(DownloadEvent event) {
    IncomingFileSession.listenerForCompleted(session)
      .endTransfer(new FileSessionEvent(session));
  }

  public void onError(DownloadEvent event) {
    FileSessionEvent fse = new FileSessionEvent(session);
    // The cause is read from the download event under errorKey and cast to Exception. A value of
    // another type raises ClassCastException, and a null lookup leaves the event's exception null.
    fse.setException((Exception)event.get(errorKey));
    IncomingFileSession.listenerForFailed(session).lostConnection(fse);
  }
}
