package com.bravirel.codec;

import com.bravirel.core.codec.io.Transport;

import java.io.IOException;

/** Reads the frames of a session's transport and hands them to its handler. */
public class Dispatcher extends Thread {
  private final Session session;
  private volatile SessionHandler handler;

  Dispatcher(Session session) {
    this.session = session;
    setDaemon(true);
  }

  synchronized void setHandler(SessionHandler handler) {
    this.handler = handler;
    if (getState() == State.NEW) {
      start();
    }
  }

  public void run() {
    while (true) {
      Transport transport = session.getTransport();
      try {
        ByteReader in = new ByteReader(transport.getInputStream());
        if (in.readUnsignedByte() != '*') {
          throw new IOException();
        }
        int channel = in.readUnsignedByte();
        in.readUnsignedShort();
        handler.handle(channel, in.readShortLengthBytes());
      } catch (IOException e) {
        // a reload put a new transport in place: read from that one
        if (session.getTransport() == transport) {
          handler.closed();
          return;
        }
      }
    }
  }
}
