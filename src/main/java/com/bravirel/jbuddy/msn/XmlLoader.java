/*
 * Carries one file request of the older invitation exchange for both the sender and the receiver.
 * Each request is keyed by a cookie in the client's fileRequests table. The sender's invite()
 * sends INVITE, and on the peer, receive() builds a matching request and hands it to the client.
 * accept() binds a local port and starts ReceiverThread, which calls runReceiver to send ACCEPT
 * with that address. When ACCEPT reaches the sender, receive() stores the address and starts
 * SenderThread. Any other command ends the request and fires a cancel to the listeners.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.config2.DownloadEvent;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.Vector;

/*!
 * @class XmlLoader
 *
 * A file request of the older session pair (IncomingFileSession, OutgoingFileSession). The offer,
 * the answer and the receiver's address go as invitation fields over the switchboard; on accepting,
 * the receiver listens on a port of its range (ReceiverThread) and the sender connects (SenderThread).
 */
public class XmlLoader {
  /**
   * Shared by every request in the process, so each outgoing offer gets a distinct cookie.
   */
  private static long lastCookie;

  private final ParseOptions client;
  private final String peer;
  private final String inviter;
  private final String fileName;
  private final long fileSize;
  /**
   * Key into client.fileRequests on both sides; replies from the peer are matched to this request
   * only through it.
   */
  private final Long cookie;
  private final Vector listeners = new Vector();
  private String address;
  private int port;
  private int portLow;
  private int portHigh;

  /*! An offer of the file to the peer; invite() sends it. */
  public XmlLoader(ParseOptions client, String peer, File file) {
    // The local user is the inviter, and the file's current name and length are captured once
    // here.
    this(client, peer, client.getName(), file.getName(), file.length(), nextCookie());
  }

  private XmlLoader(ParseOptions client, String peer, String inviter, String fileName, long fileSize, Long cookie) {
    this.client = client;
    this.peer = peer;
    this.inviter = inviter;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.cookie = cookie;
  }

  private static synchronized Long nextCookie() {
    return new Long(++lastCookie);
  }

  public String getFileName() {
    return fileName;
  }

  public long getFileSize() {
    return fileSize;
  }

  public String getPeer() {
    return peer;
  }

  public String getInviter() {
    return inviter;
  }

  /*! The receiver's address and port, once the request is accepted. */
  public String getAddress() {
    return address;
  }

  public int getPort() {
    return port;
  }

  public void addListener(FileSessionListener listener) {
    listeners.addElement(listener);
  }

  public void setPortRange(int low, int high) {
    portLow = low;
    portHigh = high;
  }

  /**
   * Registered before sending, so an ACCEPT or CANCEL from the peer can find this request.
   */
  public void invite() throws IOException {
    client.fileRequests.put(cookie, this);
    send("INVITE", null);
  }

  /*! Takes a free port of the range; the receiver listens on it, then the inviter is told. */
  public void accept() throws IOException {
    InetAddress loopback = InetAddress.getLoopbackAddress();
    // Tries each port from portLow upward and rethrows the bind failure once p reaches portHigh.
    // With the range 6891 to 6893 and 6891 busy, the port becomes 6892. With both bounds at zero,
    // binding port 0 lets the system pick any free port, which getLocalPort reports.
    for (int p = portLow; ; p++) {
      try {
        ServerSocket probe = new ServerSocket(p, 1, loopback);
        port = probe.getLocalPort();
        // The probe socket is closed right away, so the port is only known to be free at this
        // moment.
        probe.close();
        break;
      } catch (IOException e) {
        if (p >= portHigh)
          throw e;
      }
    }
    // Set before anything is sent, so the ACCEPT that runReceiver sends carries IP-Address and
    // Port.
    address = loopback.getHostAddress();
    fire(0);
    new ReceiverThread(this).start();
  }

  public void decline(String reason) throws IOException {
    client.fileRequests.remove(cookie);
    send("CANCEL", reason);
  }

  public void cancel() throws IOException {
    client.fileRequests.remove(cookie);
    send("CANCEL", null);
  }

  static void runReceiver(XmlLoader request) {
    // Listeners hear connected before ACCEPT goes out; a failed send is logged and not rethrown.
    request.fire(2);
    try {
      request.send("ACCEPT", null);
    } catch (IOException e) {
      request.client.getLogger().warn(e);
    }
  }

  static void runSender(XmlLoader request) {
    request.fire(2);
  }

  private void send(String command, String reason) throws IOException {
    Hashtable fields = new Hashtable();
    fields.put("Invitation-Command", command);
    fields.put("Invitation-Cookie", cookie);
    fields.put("Application-File", fileName);
    fields.put("Application-FileSize", new Long(fileSize));
    if (reason != null)
      fields.put("Cancel-Code", reason);
    if (address != null) {
      fields.put("IP-Address", address);
      fields.put("Port", new Integer(port));
    }
    // Session id 0 is used because ParseOptions.receive handles FILE before it looks up any
    // session.
    MsnSession.deliver(client.getName(), peer, 0, "FILE", fields);
  }

  /*! An invitation field list from the user. */
  static void receive(ParseOptions client, String from, Hashtable fields) {
    String command = (String)fields.get("Invitation-Command");
    Long cookie = (Long)fields.get("Invitation-Cookie");
    // An INVITE creates the receiver's copy with the sender as both peer and inviter, under the
    // sender's cookie.
    if (command.equals("INVITE")) {
      XmlLoader request = new XmlLoader(client, from, from, (String)fields.get("Application-File"),
        ((Long)fields.get("Application-FileSize")).longValue(), cookie);
      client.fileRequests.put(cookie, request);
      try {
        client.fileRequest(request);
      } catch (IOException e) {
        client.getLogger().warn(e);
      }
      return;
    }
    XmlLoader request = (XmlLoader)client.fileRequests.get(cookie);
    // Replies for unknown or already removed cookies are dropped.
    if (request == null)
      return;
    if (command.equals("ACCEPT")) {
      request.address = (String)fields.get("IP-Address");
      request.port = ((Integer)fields.get("Port")).intValue();
      request.fire(0);
      new SenderThread(request).start();
    } else {
      client.fileRequests.remove(cookie);
      request.fire(1);
    }
  }

  /*! 0 accepted, 1 canceled, 2 connected. */
  private void fire(int what) {
    DownloadEvent event = new DownloadEvent(this);
    // Iterating over a copy lets listeners add listeners while events are being fired.
    Object[] copy = listeners.toArray();
    for (int i = 0; i < copy.length; i++) {
      FileSessionListener l = (FileSessionListener)copy[i];
      if (what == 0) l.onAccepted(event);
      else if (what == 1) l.onCanceled(event);
      else l.onConnected(event);
    }
  }
}
