// Stand-in for AOL's client SDK (ACC): one file of a file transfer session.
package com.aol.acc;

public class AccFileXfer {

  AccFileXfer (String localPath, long bytes) {
    this.localPath = localPath;
    this.bytes = bytes;
  }

  public String getLocalPath () throws AccException {
    return localPath;
  }

  public long getBytes () throws AccException {
    return bytes;
  }

  public long getBytesXferred () throws AccException {
    return bytesXferred;
  }

  String localPath;
  long bytes;
  volatile long bytesXferred;
}
