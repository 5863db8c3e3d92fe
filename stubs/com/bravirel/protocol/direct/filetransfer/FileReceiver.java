// Stand-in for the messenger's direct file receiver: listens on the address and port it was given, takes one
// connection from the sender and writes the file into its folder (see DirectTransfer).
package com.bravirel.protocol.direct.filetransfer;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class FileReceiver extends DirectTransfer {
  private final String name;
  private File directory = new File(".");
  private ServerSocket server;

  public FileReceiver(String peer, String name) {
    super(peer);
    this.name = name;
  }

  public void setDirectory(File directory) {
    this.directory = directory;
  }

  public File getFile() {
    return new File(directory, new File(name).getName());
  }

  /*! Binds the port at once (the sender may connect as soon as this returns), then waits for it in a thread. */
  public void setPort(int port) throws IOException {
    server = new ServerSocket(port, 1, InetAddress.getByName(address));
    super.setPort(server.getLocalPort());
  }

  protected Socket open() throws IOException {
    try {
      return server.accept();
    } finally {
      server.close();
    }
  }

  public void close() {
    super.close();
    try {
      if (server != null)
        server.close();
    } catch (IOException e) {
    }
  }

  protected void transfer() throws IOException {
    DataInputStream in = new DataInputStream(socket.getInputStream());
    fileSize = in.readLong();
    OutputStream out = new FileOutputStream(getFile());
    try {
      byte[] buffer = new byte[8192];
      while (progress < fileSize) {
        int n = in.read(buffer, 0, (int)Math.min(buffer.length, fileSize - progress));
        if (n < 0)
          throw new EOFException("the connection closed after " + progress + " of " + fileSize + " bytes");
        out.write(buffer, 0, n);
        progress += n;
      }
    } finally {
      out.close();
    }
    socket.getOutputStream().write(1);
    socket.getOutputStream().flush();
  }
}
