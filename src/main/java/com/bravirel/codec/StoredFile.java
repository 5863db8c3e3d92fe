/*
 * Offers a local file to one user and then serves it over a direct connection. announce listens on
 * the session's local address, registers the file with the session's transfer manager by a random
 * token, and sends the offer. A reader thread then runs download. download trades status, token,
 * file info and request packets with the receiver, streams the file from the asked offset in
 * chunks of the asked size, and reports each stage to the listener.
 */
package com.bravirel.codec;

import com.bravirel.config2.DownloadEvent;
import com.bravirel.core.codec.TransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Random;

/** A file offered to a user: announced through the session, sent to the user's receiver when it connects. */
public class StoredFile extends Channel {
  private final Session2 session;
  private final int id;
  private final File file;
  /**
   * The receiver must send this token back in its Type1Packet, and TransferManager looks up
   * declines by it.
   */
  private final String token = Long.toHexString(new Random().nextLong());
  private TransferListener transfer = new TransferListener();
  private long sent;

  StoredFile(Session2 session, int id, File file) {
    super(1, true);
    this.session = session;
    this.id = id;
    this.file = file;
  }

  public File getFile() {
    return file;
  }

  public int getId() {
    return id;
  }

  String getToken() {
    return token;
  }

  public long getSize() {
    // Gives the bytes sent so far, counting the skipped offset, not the file's length.
    return sent;
  }

  public boolean isReady() {
    return isConnected();
  }

  TransferListener getListener() {
    return transfer;
  }

  public void setListener(TransferListener listener) {
    transfer = listener;
    // Sets both this class's listener and the inherited channel field, so both paths report to the
    // same object.
    this.listener = listener;
  }

  /** Offers the file to the user, and waits for the user's receiver. */
  public void announce() throws IOException {
    InetAddress local = session.connection.getLocalAddress();
    int port = listen(local);
    // The file is registered before the offer goes out, so a decline that arrives at once still
    // finds it.
    Session2.accessTransfers(session).add(this);
    ByteWriter writer = new ByteWriter();
    // Kind 0 marks a file offer. The port and raw address that follow tell the receiver where to
    // connect.
    writer.writeShort(0);
    writer.writeShortLengthString(token);
    writer.writeShortLengthString(file.getName(), "UTF-8");
    writer.writeInt((int) file.length());
    writer.writeShort(port);
    writer.writeBytes(local.getAddress());
    session.sender.send(System.currentTimeMillis(), 2, String.valueOf(id), writer.toByteArray());
    new ReaderThread2(this).start();
  }

  public void disconnect() {
    Session2.accessTransfers(session).remove(this);
    close();
  }

  protected void download() throws IOException {
    transfer.onConnected(new DownloadEvent(this));
    try {
      receive();
      Type0Packet ready = new Type0Packet();
      ready.status = 1;
      send(ready);
      // A packet of another type makes the cast throw ClassCastException, which is turned into an
      // IOException below.
      Type1Packet receiver = (Type1Packet) receive();
      if (!token.equals(receiver.token)) {
        throw new IOException(receiver.token);
      }
      Type2Packet info = new Type2Packet();
      info.fileName = file.getName();
      info.totalSize = (int) file.length();
      send(info);
      Type3Packet get = (Type3Packet) receive();
      transfer.onAccepted(new DownloadEvent(this));
      transfer.onBeginTransfer(new DownloadEvent(this));
      InputStream in = new FileInputStream(file);
      try {
        // skip may skip fewer bytes than asked, and sent starts from what was really skipped. For
        // example, with a 10-byte file, offset 4 and chunk size 4, the packets carry 4 and then 2
        // bytes, and sent ends at 10.
        sent = in.skip(get.offset);
        byte[] buffer = new byte[get.chunkSize];
        for (int n; (n = in.read(buffer)) > 0; sent += n) {
          // Each chunk is copied to its exact read length, so the last packet is not padded.
          send(new RawPacket(Arrays.copyOf(buffer, n)));
        }
      } finally {
        in.close();
      }
    } catch (ClassCastException e) {
      throw new IOException(e.toString());
    }
    // The file is removed and closed here only after a complete send. When an exception is thrown,
    // this code does neither.
    Session2.accessTransfers(session).remove(this);
    close();
    transfer.onEndTransfer(new DownloadEvent(this));
  }
}
