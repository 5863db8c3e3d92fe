// Stand-in for AOL's client SDK (ACC): a file transfer between two sessions of this process. The
// receiving side copies the file or folder from the sender's path into its download folder.
package com.aol.acc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AccFileXferSession extends AccSecondarySession {

  AccFileXferSession (AccSession owner, String remoteUserName, String localPath) {
    super (owner, remoteUserName);
    this.localPath = localPath;
    if (localPath != null) {
      File file = new File (localPath);
      name = file.getName ();
      List files = new ArrayList ();
      list (file, name, files);
      totalNumFiles = files.size () / 2;
      for (int i = 0; i < files.size (); i += 2) {
        totalBytes += ((File) files.get (i)).length ();
      }
    }
  }

  public String getName () throws AccException {
    return name;
  }

  public long getTotalBytes () throws AccException {
    return totalBytes;
  }

  public int getTotalNumFiles () throws AccException {
    return totalNumFiles;
  }

  public String getInvitation () throws AccException {
    return invitation;
  }

  public void setDownloadDirPath (String path) throws AccException {
    downloadDirPath = path;
  }

  public void accept () throws AccException {
    synchronized (AccSession.class) {
      if (state != AccSecondarySessionState.ReceivedProposal) {
        return;
      }
      peer.setState (AccSecondarySessionState.Online, AccResult.ACC_S_OK);
      setState (AccSecondarySessionState.Online, AccResult.ACC_S_OK);
    }
  }

  public void cancelProposal (String reason) throws AccException {
    synchronized (AccSession.class) {
      if (state == AccSecondarySessionState.ReceivedProposal) {
        peer.setState (AccSecondarySessionState.Offline, AccResult.ACC_E_USER_REJECTED);
        setState (AccSecondarySessionState.Offline, AccResult.ACC_E_USER_REJECTED);
      }
    }
  }

  public void end () throws AccException {
    synchronized (AccSession.class) {
      if (state == AccSecondarySessionState.Offline) {
        return;
      }
      cancelled = true;
      setState (AccSecondarySessionState.Offline, AccResult.ACC_E_USER_CANCELLED);
      if (peer != null && peer.state != AccSecondarySessionState.Offline) {
        peer.cancelled = true;
        peer.setState (AccSecondarySessionState.Offline, AccResult.ACC_E_USER_CANCELLED);
      }
    }
  }

  /** On the receiving side, once Online: copies the files into the download folder. */
  public void start () throws AccException {
    if (localPath != null || state != AccSecondarySessionState.Online || started) {
      return;
    }
    started = true;
    List files = new ArrayList ();
    list (new File (peer.localPath), peer.name, files);
    AccResult result = AccResult.ACC_S_OK;
    byte [] buffer = new byte [8192];
    for (int i = 0; i < files.size () && !cancelled && result == AccResult.ACC_S_OK; i += 2) {
      File source = (File) files.get (i);
      File target = new File (downloadDirPath, (String) files.get (i + 1));
      AccFileXfer in = new AccFileXfer (target.getPath (), source.length ());
      AccFileXfer out = new AccFileXfer (source.getPath (), source.length ());
      owner.post ((l) -> l.onFileXferStart (this, in));
      peer.owner.post ((l) -> l.onFileXferStart (peer, out));
      target.getParentFile ().mkdirs ();
      try (InputStream is = new FileInputStream (source); OutputStream os = new FileOutputStream (target)) {
        int n;
        while (!cancelled && (n = is.read (buffer)) > 0) {
          os.write (buffer, 0, n);
          in.bytesXferred += n;
          out.bytesXferred = in.bytesXferred;
          owner.post ((l) -> l.onFileXferProgress (this, in));
          peer.owner.post ((l) -> l.onFileXferProgress (peer, out));
        }
      } catch (IOException e) {
        result = AccResult.ACC_E_FAILED;
      }
      AccResult fileResult = cancelled ? AccResult.ACC_E_USER_CANCELLED : result;
      owner.post ((l) -> l.onFileXferComplete (this, in, fileResult));
      peer.owner.post ((l) -> l.onFileXferComplete (peer, out, fileResult));
    }
    synchronized (AccSession.class) {
      if (state != AccSecondarySessionState.Offline) {
        setState (AccSecondarySessionState.Offline, result);
        peer.setState (AccSecondarySessionState.Offline, result);
      }
    }
  }

  // adds each file under the path with its path relative to the transfer
  static void list (File file, String relative, List files) {
    if (file.isDirectory ()) {
      String [] names = file.list ();
      for (int i = 0; i < names.length; i++) {
        list (new File (file, names [i]), relative + File.separator + names [i], files);
      }
    } else {
      files.add (file);
      files.add (relative);
    }
  }

  AccFileXferSession peer;
  String localPath;
  String name;
  long totalBytes;
  int totalNumFiles;
  String invitation;
  String downloadDirPath;
  volatile boolean cancelled;
  boolean started;
}
