package com.bravirel.codec;

import com.bravirel.core.codec.io.Transport;

import java.io.IOException;
import java.net.InetSocketAddress;

/** The server side of a session: makes the transports to it. */
public class Server {
  public Server getFactory() {
    return this;
  }

  public Transport createTransport(InetSocketAddress address) throws IOException {
    return new Transport(address);
  }
}
