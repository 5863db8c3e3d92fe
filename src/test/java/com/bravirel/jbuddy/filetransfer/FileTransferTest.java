/*
 * Checks that FileTransferBase's fire methods reach the listeners registered on its client.
 * Reasons and exception messages become event messages. Accept is refused on an outgoing transfer
 * and invite on an incoming one. Transfer is a stub that is never connected, so only the base
 * class's behaviour is under test.
 */
package com.bravirel.jbuddy.filetransfer;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.jbuddy.TestSession;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class FileTransferTest {

  static class Transfer extends FileTransferBase {
    Transfer(TestSession client, boolean outgoing) { super(client, "a.txt", 10, 1, outgoing); }
    public boolean isConnected() { return false; }
    public File getCurrentFile() { return null; }
    public long getCurrentFileProgress() { return 0; }
    public long getCurrentFileSize() { return 0; }
    public void setPortRange(int minPort, int maxPort) {}
    public String getRecipient() { return "bob"; }
    public String getSender() { return getClient().getName(); }
  }

  static class Events implements IFileSessionListener {
    List log = new Vector();
    void add(String what, FileSessionEvent e) {
      // Each line is the kind, then the event message if there is one, then " ?" if the event has
      // no transfer. The expected log has no " ?", so each fired event carries its transfer.
      log.add(what + (e.getMessage() == null ? "" : " " + e.getMessage()) + (e.getFileTransfer() == null ? " ?" : ""));
    }
    public void invitationReceived(FileSessionInvitationEvent e) { log.add("invitation " + e.getFileTransfer().getName()); }
    public void accepted(FileSessionEvent e) { add("accepted", e); }
    public void declined(FileSessionEvent e) { add("declined", e); }
    public void canceled(FileSessionEvent e) { add("canceled", e); }
    public void connected(FileSessionEvent e) { add("connected", e); }
    public void couldNotConnect(FileSessionEvent e) { add("couldNotConnect", e); }
    public void beginTransfer(FileSessionEvent e) { add("begin", e); }
    public void endTransfer(FileSessionEvent e) { add("end", e); }
    public void lostConnection(FileSessionEvent e) { add("lost", e); }
  }

  @Test
  void eventsOfEachTransferReachTheClientsListeners() throws Exception {
    TestSession client = new TestSession(new TestSession.Gateway(), 30, "me", 0);
    Events events = new Events();
    client.addFileSessionListener(events);
    Transfer out = new Transfer(client, true);
    Transfer in = new Transfer(client, false);
    // No real invitation exists, so the event is handed to the client's listener directly.
    client.getFileSessionListener().invitationReceived(new FileSessionInvitationEvent(client, in));
    out.fireAccepted();
    out.fireConnected();
    out.fireTransferStarted();
    out.fireTransferFinished();
    in.fireDeclined("busy");
    in.fireCanceled("stop");
    // Both calls use the exception's message as the event message, "refused" and "reset" here.
    in.fireConnectFailed(new IOException("refused"));
    in.fireError(new IOException("reset"));
    assertEquals("[invitation a.txt, accepted, connected, begin, end, declined busy, canceled stop, "
        + "couldNotConnect refused, lost reset]", events.log.toString());
    // An outgoing transfer cannot be accepted, and an incoming one cannot invite; both throw
    // IOException.
    assertThrows(IOException.class, () -> out.accept());
    assertThrows(IOException.class, () -> in.invite());
    assertTrue(out.isOutgoing());
    assertEquals("me", out.getSender());
  }
}
