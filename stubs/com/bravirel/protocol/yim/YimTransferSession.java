// Stand-in for the Yahoo protocol's file transfer session: one side of a file offered by one client to
// another of this process. Opening offers the file to the recipient's connection; when the recipient starts
// (accepts), it listens on a loopback port of its port range, the sender connects and sends the file, and
// each side's listeners get the connection, the begin and the end (or the failure) on the transfer's threads.
package com.bravirel.protocol.yim;

import com.bravirel.config2.DownloadEvent;
import com.bravirel.core.codec.TransferListener;
import com.bravirel.net.download.PortSettings;
import com.bravirel.net.download.Request;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

public class YimTransferSession {
  private static final int CONNECTED = 0, BEGIN = 1, END = 2, DECLINED = 3, CANCELED = 4, NO_CONNECTION = 5, LOST = 6;
  private final YimConnection connection;
  private final boolean outgoing;
  private final String sender;
  private final String recipient;
  private final long size;
  private final Request request;
  private final List listeners = new Vector();
  private File file;
  private String description;
  private YimTransferSession peer;
  private volatile Socket socket;
  private volatile long progress;

  YimTransferSession(YimConnection connection, String recipient, File file) {
    this.connection = connection;
    this.outgoing = true;
    this.sender = connection.getName();
    this.recipient = recipient;
    this.file = file;
    this.size = file.length();
    this.request = new Request(file.getPath());
  }

  private YimTransferSession(YimConnection connection, YimTransferSession peer) {
    this.connection = connection;
    this.outgoing = false;
    this.sender = peer.sender;
    this.recipient = peer.recipient;
    this.file = new File(peer.file.getName());
    this.size = peer.size;
    this.description = peer.description;
    this.request = new Request(peer.file.getName());
    this.peer = peer;
  }

  public void addListener(TransferListener listener) {
    listeners.add(listener);
  }

  /*! Offer the file to the recipient. */
  public void open() throws IOException {
    YimConnection to = connection.find(recipient);
    if (to == null)
      throw new IOException(recipient + " is not signed on");
    peer = new YimTransferSession(to, this);
    to.transferReceived(peer);
  }

  /*! Refuse the offer. */
  public void close() throws IOException {
    peer.fire(DECLINED, null);
  }

  /*! Take the offer: the file comes into the folder set with setFile. */
  public void start() throws IOException {
    final ServerSocket server;
    try {
      server = bind();
    } catch (IOException e) {
      fire(NO_CONNECTION, e);
      peer.fire(NO_CONNECTION, e);
      return;
    }
    new Thread() {
      public void run() {
        try {
          Socket s = server.accept();
          server.close();
          copy(s, s.getInputStream(), new FileOutputStream(file));
        } catch (IOException e) {
          fail(e);
        }
      }
    }.start();
    new Thread() {
      public void run() {
        peer.send(server.getLocalPort());
      }
    }.start();
  }

  /*! Withdraw the offer, or stop the transfer. */
  public void cancel() throws IOException {
    if (peer != null)
      peer.fire(CANCELED, null);
    reset();
  }

  public void reset() {
    try {
      if (socket != null)
        socket.close();
    } catch (IOException e) {
    }
  }

  private ServerSocket bind() throws IOException {
    PortSettings ports = request.getPortSettings();
    int low = Math.max(ports.getLowPort(), 0);
    int high = Math.max(ports.getHighPort(), low);
    for (int port = low; ; port++) {
      try {
        return new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
      } catch (IOException e) {
        if (port >= high)
          throw e;
      }
    }
  }

  private void send(int port) {
    try {
      Socket s = new Socket(InetAddress.getLoopbackAddress(), port);
      copy(s, new FileInputStream(file), s.getOutputStream());
    } catch (IOException e) {
      fail(e);
    }
  }

  private void copy(Socket s, InputStream in, OutputStream out) throws IOException {
    socket = s;
    fire(CONNECTED, null);
    fire(BEGIN, null);
    try {
      byte[] buffer = new byte[8192];
      for (int n; progress < size && (n = in.read(buffer)) != -1; progress += n)
        out.write(buffer, 0, n);
    } finally {
      in.close();
      out.close();
      s.close();
    }
    if (progress < size)
      throw new EOFException(file.getName() + ": " + progress + " of " + size + " bytes");
    fire(END, null);
  }

  private void fail(IOException e) {
    fire(socket == null ? NO_CONNECTION : LOST, e);
  }

  private void fire(int kind, Exception e) {
    DownloadEvent event = new DownloadEvent(this);
    if (e != null)
      event.put("exception", e);
    Object[] l = listeners.toArray();
    for (int i = 0; i < l.length; i++) {
      TransferListener listener = (TransferListener) l[i];
      switch (kind) {
        case CONNECTED: listener.onConnected(event); break;
        case BEGIN: listener.onBeginTransfer(event); break;
        case END: listener.onEndTransfer(event); break;
        case DECLINED: listener.onDeclined(event); break;
        case CANCELED: listener.onCanceled(event); break;
        case NO_CONNECTION: listener.onCouldNotConnect(event); break;
        default: listener.onLostConnection(event);
      }
    }
  }

  public File getCurrentFile() {
    return file;
  }

  /*! The folder a received file goes to; a sender keeps its file. */
  public void setFile(File directory) throws IOException {
    if (!directory.isDirectory())
      throw new IOException(directory + " is not a folder");
    if (!outgoing)
      file = new File(directory, file.getName());
  }

  public long getFileSize() {
    return size;
  }

  public long getProgress() {
    return progress;
  }

  public boolean getTransferMode() {
    return outgoing;
  }

  public String getDescription() {
    return description;
  }

  public void setName(String description) {
    this.description = description;
  }

  public String getSender() {
    return sender;
  }

  public String getRecipient() {
    return recipient;
  }

  public boolean isConnected() {
    Socket s = socket;
    return s != null && !s.isClosed();
  }

  public Request getRequest() {
    return request;
  }
}
