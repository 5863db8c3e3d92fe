/*
 * Carries one AIM file transfer, in either direction, over an ACC file transfer session. Outgoing
 * transfers are built from a local file and begin in invite, which creates the session and adds
 * the transfer to the client's pendingTransfers. Incoming transfers wrap a received session and
 * are accepted or declined. onSessionStateChanged reacts to Online and Offline. The per-file
 * callbacks track the current file, its size and progress, and count finished files to fire the
 * finished event.
 */
package com.bravirel.jbuddy.aim.session;

import com.aol.acc.AccException;
import com.aol.acc.AccFileXfer;
import com.aol.acc.AccFileXferSession;
import com.aol.acc.AccResult;
import com.aol.acc.AccSecondarySessionState;
import com.bravirel.codec.FileSource;
import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.richcontent.RichContent;
import com.bravirel.jbuddy.richcontent.RichContentCodec;

import java.io.File;
import java.io.IOException;

class FileTransfer extends FileTransferBase {

    /**
     * A FileSource over the file supplies the byte and file totals that the base class records.
     */
    FileTransfer (ImClient client, String remoteUser, File localFile) throws IOException {
      this (client, remoteUser, localFile, new FileSource (localFile));
    }

    FileTransfer (ImClient client, String remoteUser, File localFile, FileSource fileSource) throws IOException {
      // Passes true here and false for the received-session constructor, matching the direction
      // that isOutgoing reports.
      super (client, localFile.getName (), fileSource.getTotalBytes (), fileSource.getTotalNumFiles (), true);
      this.client = client;
      this.remoteUser = remoteUser;
      this.localFile = localFile;
    }

    FileTransfer (ImClient client, AccFileXferSession xferSession) throws AccException {
      super (
        client,
        xferSession.getName (),
        xferSession.getTotalBytes (),
        xferSession.getTotalNumFiles (),
        false);
      this.client = client;
      // For an incoming transfer the remote name goes through toScreenName and localFile stays
      // null.
      this.remoteUser = client.toScreenName (xferSession.getRemoteUserName ());
      this.xferSession = xferSession;
    }

    public boolean isConnected () {
      return connected;
    }

    public File getCurrentFile () {
      return currentFile;
    }

    public long getCurrentFileProgress () {
      return currentFileProgress;
    }

    public long getCurrentFileSize () {
      return currentFileSize;
    }

    public void setPortRange (int from, int to) {
    }

    /**
     * The local side is always the client's own name, so sender and recipient swap with the
     * direction.
     */
    public String getRecipient () {
      return isOutgoing () ? remoteUser : (client.getName ());
    }

    public String getSender () {
      return isOutgoing () ? (client.getName ()) : remoteUser;
    }

    /**
     * Does nothing until a session exists.
     */
    public void accept () throws IOException {
      if (xferSession != null) {
        try {
          client.acceptSession (xferSession);
        } catch (Throwable e) {
          throw e;
        }
      }
    }

    /**
     * Errors are logged rather than thrown.
     */
    public void decline (String reason) throws IOException {
      if (xferSession != null) {
        try {
          client.declineSession (xferSession);
        } catch (Throwable e) {
          AimUtils.logError (e);
        }
      }
    }

    /**
     * Sets xferSession, which start, accept and disconnect rely on; the description is encoded as
     * rich content and sent as the invitation text.
     */
    public void invite () throws IOException {
      client.prepareSession ();
      try {
        String localPath = localFile.getAbsolutePath ();
        RichContent richContent = new RichContent ();
        richContent.append (this.getDescription ());
        RichContentCodec codec = RichContentCodec.getCodec ();
        String serializedMessage = codec.encode (richContent);
        xferSession = client.inviteFile (remoteUser, localPath, serializedMessage);
        client.pendingTransfers.add (this);
      } catch (Throwable e) {
        throw ImClient.ioError (e);
      }
    }

    /**
     * A failure to start closes the session and is reported through the error event instead of
     * being thrown.
     */
    public void start () throws IOException {
      if (xferSession != null) {
        try {
          client.startSession (xferSession);
        } catch (Throwable e) {
          disconnect ();
          fireError (ImClient.ioError (e));
        }
      }
    }

    /**
     * pendingTransfers and connected change even if closing the session throws; with no session
     * nothing changes.
     */
    public void disconnect () {
      if (xferSession != null) {
        try {
          client.closeSession (xferSession);
        } catch (Throwable e) {
          // ignored, the transfer is dropped anyway
        }
        client.pendingTransfers.remove (this);
        connected = false;
      }
    }

    /**
     * Only marks that a new file began; its details are read on the next progress callback.
     */
    void onFileStarted (AccFileXfer xfer) throws AccException {
      waitingForFile = true;
    }

    /**
     * Example: a new 1000-byte file first reports 200 bytes transferred, so this records its path,
     * size 1000 and progress 200; later calls only update the progress.
     */
    void onProgress (AccFileXfer xfer) throws AccException {
      if (waitingForFile) {
        waitingForFile = false;
        // first progress of a new file: record which file it is
        currentFile = new File (xfer.getLocalPath ());
        currentFileSize = xfer.getBytes ();
        currentFileProgress = xfer.getBytesXferred ();
        return;
      }
      currentFileProgress = xfer.getBytesXferred ();
    }

    /**
     * filesDone counts only files finished with ACC_S_OK; with getFileCount of 3, the finished
     * event fires on the third successful file.
     */
    void onFileDone (AccFileXfer xfer, AccResult result) throws AccException {
      waitingForFile = false;
      // the transfer is done once its last file is
      if (result == AccResult.ACC_S_OK && ++filesDone == getFileCount ()) {
        fireTransferFinished ();
      }
    }

    /**
     * Offline always removes the transfer from pendingTransfers. A cancel fires canceled and a
     * reject fires declined. Any other non-OK reason fires an error if the transfer was connected,
     * or a connect failure if not. An OK reason fires nothing.
     */
    void onSessionStateChanged (AccSecondarySessionState newStatus,
                                AccResult reason) throws AccException {
      if (newStatus == AccSecondarySessionState.Offline) {
        client.pendingTransfers.remove (this);
        if (reason == AccResult.ACC_E_USER_CANCELLED) {
          fireCanceled ("");
        } else if (reason == AccResult.ACC_E_USER_REJECTED) {
          fireDeclined ("");
        } else if (reason != AccResult.ACC_S_OK) {
          Exception e = new Exception (AimUtils.describe (reason));
          if (connected) {
            disconnect ();
            fireError (e);
          } else {
            fireConnectFailed (e);
          }
        }
        return;
      } else if (newStatus == AccSecondarySessionState.Online) {
        // Outgoing transfers fire accepted; incoming ones point the session at the save-to
        // directory. Both then set connected and fire connected and started.
        if (isOutgoing ()) {
          fireAccepted ();
        } else {
          xferSession.setDownloadDirPath (getSaveToDirectory ().getAbsolutePath ());
        }
        connected = true;
        fireConnected ();
        fireTransferStarted ();
      }
    }

    ImClient client;
    File localFile;
    String remoteUser;
    boolean connected;
    boolean waitingForFile;
    int filesDone;
    File currentFile;
    long currentFileSize;
    long currentFileProgress;
    AccFileXferSession xferSession;
  }
