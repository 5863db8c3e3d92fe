package com.bravirel.codec;

import com.bravirel.core.codec.TransferListener;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** A file a user offers this session: accepted, it is received into a folder; declined, the user is told. */
public class PageCacheEntry {
  final PageCacheEntry self = this;
  NullListener eventSink = new NullListener();
  private final Session2 session;
  private final int id;
  private final Attribute offer;
  private final String token;
  private final String path;
  private final int size;
  private final InetSocketAddress address;
  private File dir;
  private FileReceiver receiver;
  private boolean closed;

  PageCacheEntry(Session2 session, int id, Attribute offer) throws IOException {
    this.session = session;
    this.id = id;
    this.offer = offer;
    ByteReader in = new ByteReader(offer.getData());
    token = in.readDefaultShortCountedString();
    path = in.readShortCountedString("UTF-8");
    size = in.readInt();
    int port = in.readUnsignedShort();
    address = new InetSocketAddress(InetAddress.getByAddress(in.readBytes(in.available())), port);
  }

  public int getId() {
    return id;
  }

  public String getPath() {
    return path;
  }

  public int getSize() {
    return size;
  }

  /** The token of the offer. */
  public String getKey() {
    return token;
  }

  public void setFile(File dir) {
    this.dir = dir;
  }

  public void setListener(TransferListener listener) {
    eventSink = listener;
  }

  /** Accepts the offer: connects to the user and receives the file. */
  public synchronized void finish() {
    receiver = new FileReceiver();
    if (dir != null) {
      receiver.setOutputDir(dir);
    }
    receiver.setToken(token);
    receiver.setAddress(address);
    receiver.listener = new EventHandler(this);
    new ReaderThread2(receiver).start();
  }

  /** Declines the offer with a message to the user. */
  public void finishWithMessage(String message) throws IOException {
    ByteWriter writer = new ByteWriter();
    writer.writeShort(1);
    writer.writeShortLengthString(token);
    writer.writeShortLengthString(message);
    session.sender.send(System.currentTimeMillis(), 2, String.valueOf(id), writer.toByteArray());
    closed = true;
  }

  public synchronized void release() {
    closed = true;
    if (receiver != null) {
      receiver.close();
    }
  }

  public File getTempFile() {
    return new File(dir, path);
  }

  public long getCount() {
    return receiver == null ? 0 : receiver.getReceived();
  }

  public boolean isValid() {
    return !closed && receiver != null && receiver.isConnected();
  }

  /** The receiver connects out to the user: no port of this side is used. */
  public void updateRange(int minPort, int maxPort) {
  }

  static Attribute getResponseStream(PageCacheEntry entry) {
    return entry.offer;
  }

  static void setClosed(PageCacheEntry entry, boolean closed) {
    entry.closed = closed;
  }

  static void cancelSession(PageCacheEntry entry) {
    entry.release();
  }

  static void closeSession(PageCacheEntry entry) {
    entry.receiver.close();
  }

  static FileReceiver getFileStore(PageCacheEntry entry) {
    return entry.receiver;
  }

  /** An incoming file answers through the session, on no channel of its own. */
  static Channel getResponseHandler(PageCacheEntry entry) {
    return null;
  }

  static PageCacheEntry getMetadata(PageCacheEntry entry) {
    return entry;
  }
}
