/*
 * Runs real file transfers between two Host sign-ons, Alice and Bob, on a localhost server whose
 * port is bumped before every test. Each host's Events turns listener and gateway callbacks into
 * "event:message" strings in a blocking queue. Tests read that queue in order with next and await.
 * A test steers the receiving side by setting onInvite or onBegin, which run inside the listener
 * callbacks. The cases cover a folder transfer, a sender whose only port is taken, declining,
 * canceling before and during a transfer, a name that escapes the save folder, and a peer
 * answering with the wrong session key.
 */
package com.bravirel.jbuddy.transfers;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.jbuddy.IClient;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.filetransfer.FileSessionEvent;
import com.bravirel.jbuddy.filetransfer.FileSessionInvitationEvent;
import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.filetransfer.IFileSessionListener;
import com.bravirel.jbuddy.link.Address;
import com.bravirel.jbuddy.link.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(20)
class FileTransferTest {
  @TempDir File tmp;
  /**
   * Static, so each test's signOn increments it and gets a port not used by an earlier test. The
   * first test uses 7001.
   */
  static int serverPort = 7000;
  Host alice, bob;
  Events aliceEvents = new Events(), bobEvents = new Events();

  /** Records the file events of a host as "event:message"; runs onInvite on an offer. */
  static class Events implements IFileSessionListener, IGateway {
    /**
     * Unbounded queue of event strings, filled from callback threads and drained by the test
     * thread.
     */
    BlockingQueue queue = new LinkedBlockingQueue();
    /**
     * Set by invitationReceived on a callback thread and read by the test thread, hence volatile.
     */
    volatile FileTransferBase offered;
    /**
     * Actions a test sets before the offer arrives. A null action does nothing.
     */
    volatile IOAction onInvite;
    volatile IOAction onBegin;

    /**
     * Waits up to 10 seconds for the next event and fails with "no event" on timeout, so a missing
     * event fails fast instead of waiting for the class timeout.
     */
    String next() throws InterruptedException {
      String s = (String) queue.poll(10, TimeUnit.SECONDS);
      assertNotNull(s, "no event");
      return s;
    }

    /**
     * Discards events until one starts with prefix. Each discarded event uses next's 10-second
     * limit.
     */
    String await(String prefix) throws InterruptedException {
      String s;
      while (!(s = next()).startsWith(prefix)) { }
      return s;
    }

    /**
     * A null event message gives strings such as "begin:null".
     */
    void add(String name, FileSessionEvent e) { queue.add(name + ":" + e.getMessage()); }
    /**
     * Logs the offer's description, not an event message, as in "invited:the docs".
     */
    public void invitationReceived(FileSessionInvitationEvent e) {
      offered = e.getFileTransfer();
      queue.add("invited:" + offered.getDescription());
      run(onInvite, offered);
    }
    public void accepted(FileSessionEvent e) { add("accepted", e); }
    public void declined(FileSessionEvent e) { add("declined", e); }
    public void canceled(FileSessionEvent e) { add("canceled", e); }
    public void connected(FileSessionEvent e) { add("connected", e); }
    public void couldNotConnect(FileSessionEvent e) { add("couldNotConnect", e); }
    /**
     * The event is logged before onBegin runs, so "begin:" comes before anything the action
     * causes.
     */
    public void beginTransfer(FileSessionEvent e) { add("begin", e); run(onBegin, e.getFileTransfer()); }
    public void endTransfer(FileSessionEvent e) { add("end", e); }
    public void lostConnection(FileSessionEvent e) { add("lost", e); }
    /**
     * Gateway events are logged too. host waits for "gateway:online" before it returns.
     */
    public void handleEvent(IClient client, String event, Object data) { queue.add("gateway:" + event); }
    public void handleError(Exception e) { queue.add("error:" + e); }

    /**
     * An IOException from an action is logged as "failed:..." rather than thrown back into the
     * listener callback.
     */
    void run(IOAction action, FileTransferBase t) {
      try {
        if (action != null) action.run(t);
      } catch (IOException e) {
        queue.add("failed:" + e.getMessage());
      }
    }
  }

  interface IOAction { void run(FileTransferBase t) throws IOException; }

  @BeforeEach
  void signOn() throws Exception {
    serverPort++;
    alice = host("Alice", aliceEvents);
    bob = host("Bob", bobEvents);
  }

  Host host(String name, Events events) throws Exception {
    // The Events object is both the host's gateway and its file listener. The listener is added
    // before connect so no event is missed.
    Host h = new Host(events, name, "secret");
    h.addFileSessionListener(events);
    h.connect("localhost", serverPort);
    // Consumes the online event, so a test's first next() sees transfer events only.
    events.await("gateway:online");
    return h;
  }

  @AfterEach
  void signOff() {
    alice.disconnect();
    bob.disconnect();
  }

  /**
   * Seeding Random with size gives the same bytes for the same size. Parent folders are created as
   * needed.
   */
  static File write(File f, int size) throws IOException {
    byte[] b = new byte[size];
    new Random(size).nextBytes(b);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), b);
    return f;
  }

  /**
   * Two files, 300000 + 12345 = 312345 bytes in all, one of them in a subfolder. This is the total
   * the receiver reports.
   */
  File folder() throws IOException {
    File folder = new File(tmp, "out/docs");
    write(new File(folder, "a.bin"), 300000);
    write(new File(folder, "sub/b.bin"), 12345);
    return folder;
  }

  void assertArrived(File sent, File got) throws IOException {
    assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(got.toPath()), got.getPath());
  }

  @Test
  void folderArrivesWholeInTheChosenFolder() throws Exception {
    File folder = folder();
    File saveTo = new File(tmp, "in");
    saveTo.mkdirs();
    // Bob accepts from inside the invitation callback, after choosing where to save.
    bobEvents.onInvite = t -> { t.setSaveToDirectory(saveTo); t.accept(); };
    FileTransferBase out = OutgoingFileTransfer.create(alice, "bob", folder);
    out.setDescription("the docs");
    out.invite();

    assertEquals("invited:the docs", bobEvents.next());
    FileTransferBase in = bobEvents.offered;
    // The offer carries the folder's last name component, its file count and the summed size of
    // both files.
    assertEquals("docs", in.getName());
    assertEquals(2, in.getFileCount());
    assertEquals(312345, in.getSize());
    assertEquals("Bob", in.getRecipient());
    assertEquals("Alice", in.getSender());
    // On this path Bob logs only begin and end. Alice logs connected, begin and end, with no
    // accepted event.
    assertEquals("begin:null", bobEvents.next());
    assertEquals("end:null", bobEvents.next());
    assertEquals("connected:null", aliceEvents.next());
    assertEquals("begin:null", aliceEvents.next());
    assertEquals("end:null", aliceEvents.next());
    // Short polls confirm neither side reports anything more.
    assertNull(aliceEvents.queue.poll(300, TimeUnit.MILLISECONDS));
    assertNull(bobEvents.queue.poll(10, TimeUnit.MILLISECONDS));

    // Files land under a folder named after the sent one, and the subfolder is kept.
    assertArrived(new File(folder, "a.bin"), new File(saveTo, "docs/a.bin"));
    assertArrived(new File(folder, "sub/b.bin"), new File(saveTo, "docs/sub/b.bin"));
    BaseFileTransfer received = (BaseFileTransfer) in;
    // After completion the current file is the last one sent, b.bin, and its progress equals its
    // size.
    assertEquals(new File(saveTo, "docs/sub/b.bin").getCanonicalFile(), received.getCurrentFile().getCanonicalFile());
    assertEquals(12345, received.getCurrentFileProgress());
    assertEquals(12345, received.getCurrentFileSize());
    assertEquals(12345, ((BaseFileTransfer) out).getCurrentFileProgress());
    assertTrue(out.isOutgoing());
    assertFalse(in.isOutgoing());
  }

  @Test
  void receiverListensWhenTheOfferHasNoAddress() throws Exception {
    File file = write(new File(tmp, "one.txt"), 5000);
    File saveTo = new File(tmp, "in");
    saveTo.mkdirs();
    bobEvents.onInvite = t -> { t.setSaveToDirectory(saveTo); t.accept(); };
    // Binding port 0 takes a free port. Making it Alice's only allowed port means she cannot
    // listen, and the transfer is still expected to finish.
    try (ServerSocket taken = new ServerSocket(0)) {
      FileTransferBase out = OutgoingFileTransfer.create(alice, "Bob", file);
      out.setPortRange(taken.getLocalPort(), taken.getLocalPort());
      out.invite();
      // Here Alice reports accepted instead of connected.
      assertEquals("accepted:null", aliceEvents.next());
      assertEquals("begin:null", aliceEvents.next());
      assertEquals("end:null", aliceEvents.next());
    }
    // Bob's end is awaited after the blocking socket is closed.
    bobEvents.await("end:");
    assertArrived(file, new File(saveTo, "one.txt"));
  }

  @Test
  void declinedOfferReportsDeclined() throws Exception {
    // Declines inside the callback, and the reason reaches Alice as the event message.
    bobEvents.onInvite = t -> t.decline("no thanks");
    OutgoingFileTransfer.create(alice, "bob", write(new File(tmp, "x"), 10)).invite();
    assertEquals("declined:no thanks", aliceEvents.next());
    FileTransferBase in = bobEvents.offered;
    // A declined offer can no longer be accepted.
    assertThrows(IOException.class, () -> in.accept());
  }

  @Test
  void withdrawnOfferReportsCanceledToTheReceiver() throws Exception {
    FileTransferBase out = OutgoingFileTransfer.create(alice, "bob", write(new File(tmp, "x"), 10));
    out.invite();
    // Waits until Bob holds the offer, so the cancel withdraws an invitation that has already been
    // delivered.
    bobEvents.await("invited:");
    out.cancel("changed my mind");
    // Both sides report the cancel with the sender's reason.
    assertEquals("canceled:changed my mind", aliceEvents.next());
    assertEquals("canceled:changed my mind", bobEvents.next());
  }

  @Test
  void transferCancelledMidwayReportsCancelled() throws Exception {
    // A 4,000,000-byte file keeps the transfer running when Bob cancels at begin.
    File file = write(new File(tmp, "big.bin"), 4000000);
    File saveTo = new File(tmp, "in");
    saveTo.mkdirs();
    bobEvents.onInvite = t -> { t.setSaveToDirectory(saveTo); t.accept(); };
    // Bob cancels from inside his beginTransfer callback.
    bobEvents.onBegin = t -> t.cancel("stop");
    OutgoingFileTransfer.create(alice, "bob", file).invite();
    bobEvents.await("begin:");
    assertEquals("canceled:stop", bobEvents.next());
    aliceEvents.await("begin:");
    // The sender sees a lost connection, not a cancel.
    assertTrue(aliceEvents.next().startsWith("lost:"));
    // The saved file is left shorter than the source.
    assertTrue(new File(saveTo, "big.bin").length() < file.length());
  }

  @Test
  void nameThatLeavesTheFolderIsRefused() throws Exception {
    // A hand-built offer is fed straight into Bob's connection as though Alice sent it. Its label
    // carries a name containing "..".
    Message offer = new Message();
    offer.setId("alice:99");
    offer.setKind("file");
    offer.setLabel("1:3:../escape");
    offer.setText("take this");
    bob.getConnection().handleRequest("alice", offer, "localhost");
    assertEquals("invited:take this", bobEvents.next());
    File saveTo = new File(tmp, "in");
    saveTo.mkdirs();
    // Choosing a save folder fails when the offered name would resolve outside it.
    assertThrows(IOException.class, () -> bobEvents.offered.setSaveToDirectory(saveTo));
  }

  @Test
  void wrongKeyFailsAndClosesTheConnection() throws Exception {
    // A bare server socket stands in for the sender, so the test sees exactly what Bob writes.
    try (ServerSocket fake = new ServerSocket(0)) {
      Message offer = new Message();
      offer.setId("alice:98");
      offer.setKind("file");
      offer.setLabel("1:3:f");
      // Points the offer at the fake socket and gives it session key "4711".
      offer.setAddress(new Address("localhost", fake.getLocalPort()));
      offer.setSessionKey("4711");
      bob.getConnection().handleRequest("alice", offer, "localhost");
      bobEvents.await("invited:");
      bobEvents.offered.setSaveToDirectory(tmp);
      // Accepting makes Bob connect to the fake sender.
      bobEvents.offered.accept();
      try (Socket s = fake.accept()) {
        s.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(s.getInputStream());
        // Bob's first message is the offer's session key, written as a UTF string.
        assertEquals("4711", in.readUTF());
        // The fake answers with a different key.
        new DataOutputStream(s.getOutputStream()).writeUTF("1234");
        // "couldNotConnect:" is 16 characters long, so only the event name is checked and not its
        // message.
        assertEquals("couldNotConnect:", bobEvents.next().substring(0, 16));
        // End of stream shows that Bob closed the socket after the mismatch.
        assertEquals(-1, in.read());
      }
      // Nothing else is reported after the failure.
      assertEquals(null, bobEvents.queue.poll(300, TimeUnit.MILLISECONDS));
    }
  }
}
