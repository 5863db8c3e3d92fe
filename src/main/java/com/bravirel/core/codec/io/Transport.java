package com.bravirel.core.codec.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/** A socket connection to one server address. */
public class Transport {
  private InetSocketAddress address;
  private Socket socket;

  public Transport(InetSocketAddress address) throws IOException {
    this.address = address;
    socket = new Socket(address.getAddress(), address.getPort());
  }

  public InetSocketAddress getAddress() {
    return address;
  }

  public InetAddress getLocalAddress() {
    return socket.getLocalAddress();
  }

  public InputStream getInputStream() throws IOException {
    return socket.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException {
    return socket.getOutputStream();
  }

  public void close() throws IOException {
    socket.close();
  }

  public String toString() {
    return String.valueOf(address);
  }
}
