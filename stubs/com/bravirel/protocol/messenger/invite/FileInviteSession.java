// Stand-in for the messenger invitation layer: a file offered by invitation between two users of this process. When
// the receiver accepts, it listens on a loopback port of its range and the sender connects and sends the file
// (direct.filetransfer).
package com.bravirel.protocol.messenger.invite;

import com.bravirel.config2.DownloadEvent;
import com.bravirel.download.listener.ListenerAdapter;
import com.bravirel.protocol.direct.filetransfer.DirectTransfer;
import com.bravirel.protocol.direct.filetransfer.FileReceiver;
import com.bravirel.protocol.direct.filetransfer.FileSender;
import com.bravirel.protocol.messenger.invite.event.SessionStateAdapter;
import com.bravirel.protocol.session.filetransfer.IncomingTransferSession;
import com.bravirel.protocol.session.filetransfer.OutgoingTransferSession;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

public class FileInviteSession extends InviteSession
implements IncomingTransferSession, OutgoingTransferSession {
  private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();

  private File file;
  private final String fileName;
  private final long fileSize;
  private int portLow;
  private int portHigh;
  private volatile DirectTransfer direct;

  /*! An offer of this file to the participant. */
  public FileInviteSession(InviteConnection connection, String participant, File file) {
    super(connection, participant, true);
    this.file = file;
    this.fileName = file.getName();
    this.fileSize = file.length();
  }

  private FileInviteSession(InviteConnection connection, String participant, String fileName, long fileSize) {
    super(connection, participant, false);
    this.file = new File(fileName);
    this.fileName = fileName;
    this.fileSize = fileSize;
  }

  protected InviteSession counterpart(InviteConnection to) {
    return new FileInviteSession(to, connection.getUser(), fileName, fileSize);
  }

  public String getFileName() {
    return fileName;
  }

  public long getFileSize() {
    return fileSize;
  }

  public File getFile() {
    return file;
  }

  public void setFile(File file) {
    this.file = file;
  }

  public void setPortRange(int low, int high) {
    portLow = low;
    portHigh = high;
  }

  public long getProgress() {
    return direct == null ? 0 : direct.getProgress();
  }

  public String getRemoteUser() {
    return participant;
  }

  public String getLocalUser() {
    return connection.getUser();
  }

  public void addListener(SessionStateAdapter listener) {
    addStateListener(listener);
  }

  protected void start() throws IOException {
    FileReceiver receiver = new FileReceiver(participant, file.getName());
    receiver.setDirectory(file.getAbsoluteFile().getParentFile());
    link(receiver);
    for (int port = portLow; ; port++) {
      try {
        receiver.setPort(port);
        break;
      } catch (IOException e) {
        if (port >= portHigh)
          throw e;
      }
    }
    ((FileInviteSession)peer).send(receiver.getPort());
  }

  private void send(int port) throws IOException {
    link(new FileSender(participant, file));
    direct.setPort(port);
  }

  private void link(DirectTransfer transfer) throws IOException {
    direct = transfer;
    transfer.setAddress(LOOPBACK);
    transfer.addListener(new ListenerAdapter() {
      public void onStart(DownloadEvent event) {
        fire(CONNECTED, null);
      }

      public void onComplete(DownloadEvent event) {
        completed = true;
        fire(FINISHED, null);
        close();
      }

      public void onError(DownloadEvent event) {
        fire(ERROR, (IOException)event.get(DirectTransfer.ERROR));
        close();
      }
    });
  }

  public void close() {
    super.close();
    if (direct != null)
      direct.close();
  }
}
