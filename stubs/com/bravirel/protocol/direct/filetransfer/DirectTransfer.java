// Stand-in for the messenger's direct file transfer: the part the sender and the receiver share (listeners, progress,
// the socket). The bytes go over a plain TCP connection: the size (8 bytes), the file, then one byte back when it is whole.
package com.bravirel.protocol.direct.filetransfer;

import com.bravirel.config2.DownloadEvent;
import com.bravirel.download.listener.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

public abstract class DirectTransfer implements Runnable {
  public static final String ERROR = "error";

  protected final String peer;
  protected final Vector listeners = new Vector();
  protected String address;
  protected int port;
  protected File file;
  protected volatile long progress;
  protected volatile long fileSize = -1;
  protected volatile Socket socket;
  protected volatile boolean closed;

  DirectTransfer(String peer) {
    this.peer = peer;
  }

  public void addListener(DownloadListener listener) {
    listeners.addElement(listener);
  }

  public void setAddress(String address) throws IOException {
    this.address = address;
  }

  /*! Sets the port and starts the transfer in its own thread. */
  public void setPort(int port) throws IOException {
    this.port = port;
    Thread thread = new Thread(this, getClass().getName());
    thread.setDaemon(true);
    thread.start();
  }

  public int getPort() {
    return port;
  }

  public String getPeer() {
    return peer;
  }

  public File getFile() {
    return file;
  }

  public long getProgress() {
    return progress;
  }

  public long getFileSize() {
    return fileSize;
  }

  public boolean isConnected() {
    return socket != null && !socket.isClosed();
  }

  public void close() {
    closed = true;
    try {
      if (socket != null)
        socket.close();
    } catch (IOException e) {
    }
  }

  /*! Opens the connection to the peer. */
  protected abstract Socket open() throws IOException;

  /*! Moves the bytes over the open socket. */
  protected abstract void transfer() throws IOException;

  public void run() {
    try {
      socket = open();
      fire(0, null);
      transfer();
      fire(1, null);
    } catch (IOException e) {
      if (!closed)
        fire(2, e);
    } finally {
      close();
    }
  }

  private void fire(int what, Exception e) {
    DownloadEvent event = new DownloadEvent(this);
    event.put(ERROR, e);
    Object[] copy = listeners.toArray();
    for (int i = 0; i < copy.length; i++) {
      DownloadListener l = (DownloadListener)copy[i];
      if (what == 0) l.onStart(event);
      else if (what == 1) l.onComplete(event);
      else l.onError(event);
    }
  }
}
