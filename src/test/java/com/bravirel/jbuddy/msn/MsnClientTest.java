/*
 * Signs on two ParseOptions clients, alice and bob, before each test, then checks conferences,
 * conversations, activity sessions and two file transfer paths between them. Every gateway and
 * listener is a Recorder proxy that queues each callback under its name. next requires the very
 * next call to have the given name and fails after five seconds, while until skips other calls.
 * The tests therefore pin the exact order of callbacks on each listener, but not the interleaving
 * between listeners.
 */
package com.bravirel.jbuddy.msn;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.conference.ConferenceServiceEvent;
import com.bravirel.jbuddy.conference.IConference;
import com.bravirel.jbuddy.conference.IConferenceService;
import com.bravirel.jbuddy.conference.IConferenceServiceListener;
import com.bravirel.jbuddy.filetransfer.FileSessionInvitationEvent;
import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.filetransfer.IFileSessionListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Two MSN clients of one process, joined by the stand-in invitation link. */
class MsnClientTest {
  /**
   * A gateway recorder and a file listener recorder for each client, created afresh for each test.
   */
  Recorder ga = new Recorder(), gb = new Recorder(), fa = new Recorder(), fb = new Recorder();
  ParseOptions a, b;
  @TempDir File dir;

  @BeforeEach
  void signOn() throws IOException {
    a = new ParseOptions((IGateway)ga.as(IGateway.class), "alice", "secret");
    b = new ParseOptions((IGateway)gb.as(IGateway.class), "bob", "secret");
    a.connect("localhost", 0);
    b.connect("localhost", 0);
    // File listeners are attached at sign-on, so every test's file callbacks land in fa and fb.
    a.addFileSessionListener((IFileSessionListener)fa.as(IFileSessionListener.class));
    b.addFileSessionListener((IFileSessionListener)fb.as(IFileSessionListener.class));
  }

  @AfterEach
  void signOff() {
    a.disconnect();
    b.disconnect();
  }

  @Test
  void conferenceCarriesMessagesAndReportsJoinsLeavesAndDeclines() throws Exception {
    Recorder la = new Recorder(), lb = new Recorder();
    IConferenceService sa = a.getConferenceService();
    sa.addListener((IConferenceServiceListener)la.as(IConferenceServiceListener.class));
    b.getConferenceService().addListener((IConferenceServiceListener)lb.as(IConferenceServiceListener.class));
    // Creating a room first yields a joined event on the creator's listener, and the room can then
    // be found by its generated name.
    IConference ca = sa.createConference("");
    la.next("joined");
    assertSame(ca, sa.getConference(ca.getName()));
    ca.invite(new String[] {"bob"}, "join us");
    // The invitation carries the inviter as buddy and the invite text as reason.
    ConferenceServiceEvent invitation = (ConferenceServiceEvent)lb.next("invitationReceived");
    assertEquals("join us", invitation.getReason());
    assertEquals("alice", invitation.getBuddy().getName());
    IConference cb = invitation.getConference();
    // After bob accepts, alice sees bob join, while bob sees alice as a participant before his own
    // joined event.
    cb.accept();
    assertEquals("bob", ((ConferenceServiceEvent)la.next("participantJoined")).getBuddy().getName());
    assertEquals("alice", ((ConferenceServiceEvent)lb.next("participantJoined")).getBuddy().getName());
    lb.next("joined");
    // A conference message needs no recipient, and bob receives it with alice as sender.
    ca.sendMessage(RichMessage.create(a, IMessage.IM, null, "hello"));
    IMessage m = ((ConferenceServiceEvent)lb.next("messageReceived")).getMessage();
    assertEquals("alice", m.getSender());
    assertEquals("hello", m.getMessage());
    cb.disconnect();
    assertEquals("bob", ((ConferenceServiceEvent)la.next("participantLeft")).getBuddy().getName());
    // Bob can be invited again after leaving. His decline reaches alice with bob as buddy and
    // "busy" as reason.
    ca.invite(new String[] {"bob"}, "again?");
    ((ConferenceServiceEvent)lb.next("invitationReceived")).getConference().decline("busy");
    ConferenceServiceEvent declined = (ConferenceServiceEvent)la.next("invitationDeclined");
    assertEquals("bob", declined.getBuddy().getName());
    assertEquals("busy", declined.getReason());
    // carol is not signed on, so the invitation throws.
    assertThrows(IOException.class, () -> ca.invite(new String[] {"carol"}, "offline"));
  }

  @Test
  void conversationCarriesMessagesBothWays() throws Exception {
    a.sendMessage(RichMessage.create(a, IMessage.IM, "bob", "hi bob"));
    // until is used because the gateway may get other events before the message arrives. The
    // returned value is the handleEvent data.
    IMessage m = (IMessage)gb.until("message");
    assertEquals("alice", m.getSender());
    assertEquals("hi bob", m.getMessage());
    b.sendMessage(RichMessage.create(b, IMessage.IM, "alice", "hi alice"));
    assertEquals("hi alice", ((IMessage)ga.until("message")).getMessage());
    // After bob ends the conversation, alice's next message must still get through.
    b.endConversation("alice");
    a.sendMessage(RichMessage.create(a, IMessage.IM, "bob", "still there?"));
    assertEquals("still there?", ((IMessage)gb.until("message")).getMessage());
  }

  @Test
  void activityExchangesCommandsOnceAccepted() throws Exception {
    Recorder service = new Recorder(), sa = new Recorder(), sb = new Recorder();
    b.getActivityService().addActivityServiceListener(
      (IMsnActivityServiceListener)service.as(IMsnActivityServiceListener.class));
    // The app id and name given here are the ones the receiver reads back from the incoming
    // session.
    IMsnActivitySession out = a.getActivityService().createSession("bob", 7, "whiteboard");
    out.addActivitySessionListener((IMsnActivitySessionListener)sa.as(IMsnActivitySessionListener.class));
    out.invite();
    IMsnActivitySession in = ((MsnActivityServiceEvent)service.next("invitationReceived")).getSession();
    assertEquals(7, in.getAppId());
    assertEquals("whiteboard", in.getAppName());
    assertEquals("alice", in.getParticipant());
    in.addActivitySessionListener((IMsnActivitySessionListener)sb.as(IMsnActivitySessionListener.class));
    in.accept();
    // Once bob accepts, alice's session reports accepted and then ready, and bob's reports ready.
    // Commands then flow in both directions.
    sa.next("accepted");
    sa.next("ready");
    sb.next("ready");
    out.sendCommand("draw 1 2");
    assertEquals("draw 1 2", ((MsnActivitySessionEvent)sb.next("incomingCommand")).getCommand());
    in.sendCommand("drawn");
    assertEquals("drawn", ((MsnActivitySessionEvent)sa.next("incomingCommand")).getCommand());
    // Closing on one side cancels both sessions, and a later command from the other side throws.
    out.close();
    sa.next("canceled");
    sb.next("canceled");
    assertThrows(IOException.class, () -> in.sendCommand("late"));

    // A declined session reports declined to the inviter and cannot send commands.
    IMsnActivitySession second = a.getActivityService().createSession("bob", 8, "game");
    second.addActivitySessionListener((IMsnActivitySessionListener)sa.as(IMsnActivitySessionListener.class));
    second.invite();
    ((MsnActivityServiceEvent)service.next("invitationReceived")).getSession().decline();
    sa.next("declined");
    assertThrows(IOException.class, () -> second.sendCommand("never"));
  }

  @Test
  void invitedFileArrivesWholeInTheChosenFolderOrIsDeclined() throws Exception {
    File file = file("photo.bin", 300000);
    FileInviteTransfer out = a.createFileTransfer("bob", file);
    out.invite();
    FileTransferBase in = ((FileSessionInvitationEvent)fb.next("invitationReceived")).getFileTransfer();
    assertEquals("photo.bin", in.getName());
    assertEquals(file.length(), in.getSize());
    File folder = new File(dir, "in");
    folder.mkdir();
    in.setSaveToDirectory(folder);
    in.accept();
    // Since next allows no other call in between, these lines fix that neither side gets a
    // beginTransfer callback on this path.
    fa.next("accepted");
    fb.next("connected");
    fb.next("endTransfer");
    fa.next("connected");
    fa.next("endTransfer");
    assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(folder, "photo.bin").toPath()));
    assertEquals(file.length(), out.getCurrentFileProgress());

    a.createFileTransfer("bob", file).invite();
    ((FileSessionInvitationEvent)fb.next("invitationReceived")).getFileTransfer().decline("no thanks");
    fa.next("declined");
    // After the decline, no stray callbacks are queued on either side. poll returns at once here.
    assertNull(fa.events.poll());
    assertNull(fb.events.poll());
  }

  @Test
  void olderSessionPairMovesTheFileOrReportsTheDecline() throws Exception {
    File file = file("notes.txt", 70000);
    // This path builds the transfer from an OutgoingFileSession over an XmlLoader. The receiver
    // reports accepted, connected, beginTransfer and endTransfer in that order, while the sender's
    // earlier callbacks are skipped with until.
    new OutgoingFileSession(a, new XmlLoader(a, "bob", file), file).invite();
    FileTransferBase in = ((FileSessionInvitationEvent)fb.next("invitationReceived")).getFileTransfer();
    assertEquals("alice", in.getSender());
    File folder = new File(dir, "in");
    folder.mkdir();
    in.setSaveToDirectory(folder);
    in.accept();
    fb.next("accepted");
    fb.next("connected");
    fb.next("beginTransfer");
    fb.next("endTransfer");
    fa.until("endTransfer");
    assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(folder, "notes.txt").toPath()));

    new OutgoingFileSession(a, new XmlLoader(a, "bob", file), file).invite();
    ((FileSessionInvitationEvent)fb.next("invitationReceived")).getFileTransfer().decline("no");
    fa.next("declined");
  }

  /**
   * Writes size random bytes seeded by the size itself, so each file's content is the same on
   * every run.
   */
  private File file(String name, int size) throws IOException {
    byte[] data = new byte[size];
    new Random(size).nextBytes(data);
    File file = new File(dir, name);
    Files.write(file.toPath(), data);
    return file;
  }
}
