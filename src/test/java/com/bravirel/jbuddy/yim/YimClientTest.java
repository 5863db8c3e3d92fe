/*
 * Pairs YimClient sign-ons on a localhost server to check conferences made by invitation, declined
 * and invalid invitations, file offers that are accepted, declined, canceled or unable to connect,
 * and ContactAttributes storage. clients() connects both clients of a test to the same port and
 * takes a new port on each call. Events logs conference callbacks as short strings, and files logs
 * file-listener method names through a proxy. Most assertions read a log right after the call that
 * causes the event. File transfers are waited for with await until the logs reach a set size.
 */
package com.bravirel.jbuddy.yim;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.jbuddy.IClient;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.IMessageFactory;
import com.bravirel.jbuddy.conference.ConferenceServiceEvent;
import com.bravirel.jbuddy.conference.IConference;
import com.bravirel.jbuddy.conference.IConferenceServiceListener;
import com.bravirel.jbuddy.filetransfer.FileSessionInvitationEvent;
import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.filetransfer.IFileSessionListener;
import com.bravirel.jbuddy.richcontent.RichContent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(10)
class YimClientTest {
  /**
   * Port for the next clients() call. It is read, then incremented, so the first test uses 5050.
   */
  static int server = 5050;

  /**
   * Ignores every gateway event and error.
   */
  static class Gateway implements IGateway {
    public void handleEvent(IClient client, String event, Object data) {}
    public void handleError(Exception e) {}
  }

  static class Events implements IConferenceServiceListener {
    /**
     * Vector, so adds and reads of the log are synchronized.
     */
    List log = new Vector();
    /**
     * The most recently offered conference, which tests accept or decline.
     */
    IConference invited;
    /**
     * Logged as "invited <inviter> <reason>".
     */
    public void invitationReceived(ConferenceServiceEvent e) { invited = e.getConference(); log.add("invited " + e.getBuddy().getName() + " " + e.getReason()); }
    public void invitationDeclined(ConferenceServiceEvent e) { log.add("declined " + e.getBuddy().getName()); }
    public void joined(ConferenceServiceEvent e) { log.add("joined"); }
    public void closed(ConferenceServiceEvent e) { log.add("closed " + e.getReason()); }
    public void noticeReceived(ConferenceServiceEvent e) { log.add("notice " + e.getReason()); }
    public void participantJoined(ConferenceServiceEvent e) { log.add("in " + e.getBuddy().getName()); }
    public void participantLeft(ConferenceServiceEvent e) { log.add("out " + e.getBuddy().getName()); }
    /**
     * Logs the XML of the rich content when present, otherwise the plain text. An exception goes
     * into the log itself, so it shows up in the comparison.
     */
    public void messageReceived(ConferenceServiceEvent e) {
      try {
        RichContent rc = e.getMessage().getRichContent();
        log.add("message " + (rc != null ? rc.toXml() : e.getMessage().getMessage()) + " from " + e.getBuddy().getName());
      } catch (Exception x) {
        log.add(x);
      }
    }
  }

  /**
   * Both clients of a pair use the same port, and the counter moves past it.
   */
  static YimClient[] clients(String a, String b) throws IOException {
    int port = server++;
    YimClient[] c = {new YimClient(new Gateway(), a, "pw"), new YimClient(new Gateway(), b, "pw")};
    c[0].connect("localhost", port);
    c[1].connect("localhost", port);
    return c;
  }

  /**
   * Registers a fresh Events on the client's conference service and returns it.
   */
  static Events events(YimClient client) throws IOException {
    Events events = new Events();
    client.getConferenceService().addListener(events);
    return events;
  }

  /** Logs the file events of a client; an invitation goes to the action. */
  static List files(YimClient client, Consumer<FileTransferBase> action) {
    // Logs each listener method's name. On an invitation it hands the transfer to action, so null
    // is passed only for a client that gets no offers.
    List log = new Vector();
    client.addFileSessionListener((IFileSessionListener) Proxy.newProxyInstance(YimClientTest.class.getClassLoader(),
        new Class[] {IFileSessionListener.class}, (p, m, args) -> {
          log.add(m.getName());
          if (args[0] instanceof FileSessionInvitationEvent)
            action.accept(((FileSessionInvitationEvent) args[0]).getFileTransfer());
          // Every listener method is void, so the proxy returns null.
          return null;
        }));
    return log;
  }

  /**
   * Polls every 10 ms until log holds size entries. Only the class Timeout bounds the wait.
   */
  static void await(List log, int size) throws InterruptedException {
    while (log.size() < size)
      Thread.sleep(10);
  }

  @Test
  void twoClientsMeetByInvitationAndTalk() throws Exception {
    YimClient[] c = clients("alice", "bob");
    Events a = events(c[0]), b = events(c[1]);
    IConference room = c[0].getConferenceService().createConference("");
    room.invite(new String[] {"bob"}, "join us");
    // The invitation is expected to have reached bob by the time invite returns.
    IConference invited = b.invited;
    assertEquals(room.getName(), invited.getName());
    // An invited conference is not listed until it is accepted.
    assertFalse(c[1].getConferenceService().hasConference(room.getName()));
    invited.accept();
    // Accepting registers the very object that was offered.
    assertSame(invited, c[1].getConferenceService().getConference(room.getName()));
    assertEquals(2, room.getParticipants().length);

    room.sendMessage(IMessageFactory.factory(IMessage.IM, room,
        new RichContent().setBold(true).append("hi").setBold(false).append("!")));
    invited.sendMessage(IMessageFactory.factory(IMessage.IM, invited, "plain"));
    invited.disconnect();
    c[0].disconnect();
    assertFalse(room.isOnline());
    // Alice's log ends with bob leaving and then "closed " with an empty reason when she
    // disconnects.
    assertEquals("[in alice, joined, in bob, message plain from bob, out bob, closed ]", a.log.toString());
    // Bob sees the rich message as XML, and his own plain message is not echoed back to him.
    assertEquals("[invited alice join us, in alice, in bob, joined, message <body><b>hi</b>!</body> from alice]",
        b.log.toString());
    c[1].disconnect();
  }

  @Test
  void declinedInvitationAndBadInvitations() throws Exception {
    YimClient[] c = clients("carol", "dave");
    Events a = events(c[0]), b = events(c[1]);
    // A conference from conferenceFactory has not been joined, so both invite and accept fail on
    // it.
    IConference room = ((BuddyConferenceFactory) c[0].getConferenceService()).conferenceFactory();
    assertThrows(IOException.class, () -> room.invite(new String[] {"dave"}, "not joined yet"));
    assertThrows(IOException.class, () -> room.accept());
    c[0].getConferenceService().createConference("").invite(new String[] {"dave"}, "come");
    // Inviting an unknown user fails.
    assertThrows(IOException.class, () -> c[0].getConferenceService().getConferences()[0].invite(new String[] {"nobody"}, "?"));
    b.invited.decline("busy");
    // Declining reaches the inviter as a notice "dave declined: busy", and dave is left with no
    // conferences.
    assertEquals("[in carol, joined, notice dave declined: busy]", a.log.toString());
    assertEquals(0, c[1].getConferenceService().getConferences().length);

    c[0].getConferenceService().getConferences()[0].invite(new String[] {"dave"}, "again");
    b.invited.accept();
    // A second accept of the same invitation fails.
    assertThrows(IOException.class, () -> b.invited.accept());
    c[0].disconnect();
    c[1].disconnect();
  }

  @Test
  void fileOfferedAcceptedAndReceived(@TempDir File dir) throws Exception {
    YimClient[] c = clients("erin", "frank");
    File file = new File(dir, "notes.txt");
    Files.write(file.toPath(), new byte[20000]);
    File inbox = new File(dir, "in");
    inbox.mkdir();
    List<FileTransferBase> offers = new Vector();
    List out = files(c[0], null), in = files(c[1], t -> {
      offers.add(t);
      try {
        t.setSaveToDirectory(inbox);
        t.accept();
      } catch (IOException e) {
        fail(e);
      }
    });
    // Wraps the connection's transfer for "frank" so the test can set a description and invite
    // itself.
    FileTransfer sent = new FileTransfer(c[0].getConnection().createTransfer("frank", file), c[0]);
    sent.setDescription("my notes");
    sent.invite();
    // Each side logs four events once the transfer is done.
    await(out, 4);
    await(in, 4);
    assertEquals("[accepted, connected, beginTransfer, endTransfer]", out.toString());
    assertEquals("[invitationReceived, connected, beginTransfer, endTransfer]", in.toString());
    FileTransferBase got = offers.get(0);
    assertEquals("my notes", got.getDescription());
    assertEquals("erin", got.getSender());
    // Progress equals the whole 20000-byte file.
    assertEquals(20000, got.getCurrentFileProgress());
    assertTrue(Files.isSameFile(file.toPath(), sent.getCurrentFile().toPath()));
    assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(inbox, "notes.txt").toPath()));
    c[0].disconnect();
    c[1].disconnect();
  }

  @Test
  void fileDeclinedCanceledOrWithoutAPort(@TempDir File dir) throws Exception {
    YimClient[] c = clients("gina", "hank");
    File file = new File(dir, "f");
    Files.write(file.toPath(), new byte[10]);
    List<FileTransferBase> offers = new Vector();
    // hank only records the offers and decides on each one later.
    List out = files(c[0], null), in = files(c[1], offers::add);
    c[0].sendFile("hank", file);
    offers.get(0).decline("no");
    // The second offer is canceled right after sending. hank logs it as canceled, while the sender
    // logs nothing.
    c[0].sendFile("hank", file).cancel("oops");
    assertEquals("[declined]", out.toString());
    assertEquals("[invitationReceived, invitationReceived, canceled]", in.toString());

    // A loopback socket with backlog 1 holds a port. It is then set as hank's only port range, so
    // the accept cannot set up the connection.
    try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      c[0].sendFile("hank", file);
      offers.get(2).setPortRange(taken.getLocalPort(), taken.getLocalPort());
      offers.get(2).accept();
    }
    // Both sides report couldNotConnect. For hank it is the fifth entry, after three invitations
    // and one cancel.
    assertEquals("[declined, couldNotConnect]", out.toString());
    assertEquals("couldNotConnect", in.get(4));
    // Offering a file to an unknown user fails.
    assertThrows(IOException.class, () -> c[0].sendFile("nobody", file));
    c[0].disconnect();
    c[1].disconnect();
  }

  @Test
  void contactAttributesKeepIntValuesByKey() {
    // Integer values are kept per key, and a key never set reads as -1. For this type a string
    // value is refused with IllegalArgumentException.
    ContactAttributes attributes = new ContactAttributes(ContactAttributes.TYPE_B);
    attributes.setIntValue(7, 70);
    attributes.setIntValue(8, 80);
    assertEquals(70, attributes.getIntValue(7));
    assertEquals(80, attributes.getIntValue(8));
    assertEquals(-1, attributes.getIntValue(9));
    assertThrows(IllegalArgumentException.class, () -> attributes.setValue("x"));
  }
}
