// Stand-in for the Sametime Java toolkit: one file sent from one user to another in this process.
// Accepting copies the file on the accepting thread; both sides get the events.
package com.lotus.sametime.filetransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class FileTransfer {

  FileTransfer (FileTransferService service, String remoteUser, String fileName, long fileSize, String description) {
    this.service = service;
    this.remoteUser = remoteUser;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.description = description;
  }

  public synchronized void addFileTransferListener (FileTransferListener listener) {
    listeners.add (listener);
  }

  public String getRemoteUser () {
    return remoteUser;
  }

  public String getFileName () {
    return fileName;
  }

  public long getFileSize () {
    return fileSize;
  }

  public String getDescription () {
    return description;
  }

  public long getBytesTransferred () {
    return bytesTransferred;
  }

  /** Offers the transfer to the remote user. */
  public void send () throws IOException {
    FileTransferService target = FileTransferService.find (remoteUser);
    if (target == null || target.listener == null) {
      throw new IOException (remoteUser);
    }
    peer = new FileTransfer (target, service.userName, fileName, fileSize, description);
    peer.peer = this;
    target.listener.fileTransferReceived (peer);
  }

  /** Receives the offered file into target. */
  public void accept (File target) {
    bothFire (FileTransferListener::fileTransferStarted);
    byte [] buffer = new byte [8192];
    try (InputStream is = new FileInputStream (peer.file); OutputStream os = new FileOutputStream (target)) {
      int n;
      while (!stopped && (n = is.read (buffer)) > 0) {
        os.write (buffer, 0, n);
        bytesTransferred += n;
        peer.bytesTransferred = bytesTransferred;
        bothFire (FileTransferListener::bytesTransferredUpdate);
      }
    } catch (IOException e) {
      stop ();
    }
    if (!stopped) {
      stopped = peer.stopped = true;
      bothFire (FileTransferListener::fileTransferCompleted);
    }
  }

  public void decline () {
    stopped = peer.stopped = true;
    bothFire (FileTransferListener::fileTransferDeclined);
  }

  public void stop () {
    if (!stopped) {
      stopped = true;
      if (peer != null) {
        peer.stopped = true;
      }
      bothFire (FileTransferListener::fileTransferStopped);
    }
  }

  void bothFire (BiConsumer<FileTransferListener, FileTransferEvent> event) {
    fire (event);
    if (peer != null) {
      peer.fire (event);
    }
  }

  void fire (BiConsumer<FileTransferListener, FileTransferEvent> event) {
    List copy;
    synchronized (this) {
      copy = new ArrayList (listeners);
    }
    for (Object o : copy) {
      event.accept ((FileTransferListener) o, new FileTransferEvent (this));
    }
  }

  FileTransferService service;
  FileTransfer peer;
  File file;
  String remoteUser;
  String fileName;
  long fileSize;
  String description;
  volatile long bytesTransferred;
  volatile boolean stopped;
  List listeners = new ArrayList ();
}
