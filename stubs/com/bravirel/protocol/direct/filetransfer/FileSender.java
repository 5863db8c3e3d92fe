// Stand-in for the messenger's direct file sender: connects to the receiver at the address and port it was given and
// sends the file over TCP (see DirectTransfer).
package com.bravirel.protocol.direct.filetransfer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class FileSender extends DirectTransfer {

  public FileSender(String peer, File file) {
    super(peer);
    this.file = file;
    this.fileSize = file.length();
  }

  protected Socket open() throws IOException {
    return new Socket(address, port);
  }

  protected void transfer() throws IOException {
    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
    out.writeLong(fileSize);
    InputStream in = new FileInputStream(file);
    try {
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
        progress += n;
      }
    } finally {
      in.close();
    }
    out.flush();
    if (new DataInputStream(socket.getInputStream()).read() != 1)
      throw new IOException("the receiver did not confirm the file");
  }
}
