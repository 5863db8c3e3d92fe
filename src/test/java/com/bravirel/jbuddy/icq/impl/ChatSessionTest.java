/*
 * Runs two ChatSession clients, 1001 and 1002, against a HostServer that is started before each
 * test and closed after it, then checks rooms, file transfers and direct messages between them.
 * Each client's gateway adds "sender>recipient: text" strings for message data and the raw
 * exception for errors to the shared messages queue, which only the direct-message test reads. The
 * Events listener turns conference callbacks into strings in arrival order, and the room tests
 * read those lists straight after each call without waiting. The file test instead polls a queue
 * filled by a proxy listener, waiting up to five seconds for each entry.
 */
package com.bravirel.jbuddy.icq.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.codec.HostServer;
import com.bravirel.core.chat.ChatConnection;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IClient;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.conference.ConferenceServiceEvent;
import com.bravirel.jbuddy.conference.IConference;
import com.bravirel.jbuddy.conference.IConferenceService;
import com.bravirel.jbuddy.conference.IConferenceServiceListener;
import com.bravirel.jbuddy.filetransfer.FileSessionEvent;
import com.bravirel.jbuddy.filetransfer.FileSessionInvitationEvent;
import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.filetransfer.IFileSessionListener;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatSessionTest {
  @TempDir
  File dir;
  HostServer host;
  ChatSession a;
  ChatSession b;
  /**
   * A blocking queue lets a test wait on poll with a timeout until a gateway event turns up,
   * instead of reading it at once.
   */
  BlockingQueue messages = new LinkedBlockingQueue();

  /**
   * Builds a client whose gateway feeds the messages queue, connects it to the host's port on
   * loopback and blocks until the host reports this uin online, so every test starts with both
   * clients signed on.
   */
  ChatSession client(String uin) throws Exception {
    ChatSession c = new ChatSession(new IGateway() {
      public void handleEvent(IClient client, String event, Object data) {
        // Only events whose data is an IMessage are recorded; all other gateway events are
        // dropped.
        if (data instanceof IMessage)
          messages.add(((IMessage) data).getSender() + ">" + ((IMessage) data).getRecipient() + ": " + ((IMessage) data).getMessage());
      }

      public void handleError(Exception e) {
        messages.add(e);
      }
    }, uin, "");
    c.connect("127.0.0.1", host.port());
    host.awaitOnline(uin, 1);
    return c;
  }

  @BeforeEach
  void signOn() throws Exception {
    // The host has to exist before client() is called, because each client connects to
    // host.port().
    host = new HostServer();
    a = client("1001");
    b = client("1002");
  }

  @AfterEach
  void signOff() throws Exception {
    // Both clients disconnect before the host closes.
    a.disconnect();
    b.disconnect();
    host.close();
  }

  /** Records each conference event as "event buddy|reason|message" and keeps the last invitation. */
  static class Events implements IConferenceServiceListener {
    /**
     * Each entry is the kind, then " " and the buddy name if any, then " (reason)" if the reason
     * is non-null, then ": text" if there is a message.
     */
    final List seen = new ArrayList();
    /**
     * Overwritten on every invitation, so it holds only the most recent one.
     */
    IConference invited;

    void add(String kind, ConferenceServiceEvent e) {
      IBuddy buddy = e.getBuddy();
      // A null buddy leaves just the kind, so a topic change with reason "plans" comes out as
      // "notice (plans)" and a kick with reason "bye" comes out as "closed (bye)".
      String s = kind + (buddy == null ? "" : " " + buddy.getName());
      if (e.getReason() != null)
        s += " (" + e.getReason() + ")";
      if (e.getMessage() != null)
        s += ": " + e.getMessage().getMessage();
      seen.add(s);
    }

    public void invitationReceived(ConferenceServiceEvent e) {
      invited = e.getConference();
      add("invited", e);
    }

    public void invitationDeclined(ConferenceServiceEvent e) {
      add("declined", e);
    }

    public void joined(ConferenceServiceEvent e) {
      // The room name is folded into the kind, giving for example "joined TeamRoom".
      add("joined " + e.getConference().getName(), e);
    }

    public void closed(ConferenceServiceEvent e) {
      add("closed", e);
    }

    public void messageReceived(ConferenceServiceEvent e) {
      add("message", e);
    }

    public void noticeReceived(ConferenceServiceEvent e) {
      add("notice", e);
    }

    public void participantJoined(ConferenceServiceEvent e) {
      add("in", e);
    }

    public void participantLeft(ConferenceServiceEvent e) {
      add("out", e);
    }
  }

  @Test
  void twoClientsMeetInARoom() throws Exception {
    IConferenceService sa = a.getConferenceService();
    IConferenceService sb = b.getConferenceService();
    Events ea = new Events();
    Events eb = new Events();
    sa.addListener(ea);
    sb.addListener(eb);

    // The room client name comes from this nickname: the expected pattern keeps only "AnnMarie"
    // followed by "_" and four digits.
    a.setNickName("Ann-Marie Lee");
    // The expected room name "TeamRoom" shows that the comma, the space and the colon are stripped
    // from the requested name.
    IConference room = sa.createConference("Team, Room:");
    assertEquals("TeamRoom", room.getName());
    assertTrue(room.isOnline());
    // Looking up "team room" returns the same object, so lookups are expected to ignore case and
    // the space.
    assertSame(room, sa.getConference("team room"));
    // Joining a room this client already holds, even with the name in other case, must throw.
    assertThrows(java.io.IOException.class, () -> sa.joinConference("TEAMROOM"));
    String an = room.getClientName();
    assertTrue(an.matches("AnnMarie_\\d{4}"), an);

    room.invite(new String[] {"1002"}, "come in");
    assertEquals(List.of("invited 1001 ()"), eb.seen);
    assertEquals("TeamRoom", eb.invited.getName());
    eb.invited.accept();
    IConference there = sb.getConference("teamroom");
    String bn = there.getClientName();
    // Client b never set a nickname, so its room name is just "_" and four digits.
    assertTrue(bn.matches("_\\d{4}"), bn);
    // Client b sees the invitation, then its own join, then the existing member an as a
    // participant, in that order.
    assertEquals(List.of("invited 1001 ()", "joined TeamRoom", "in " + an), eb.seen);
    assertEquals(List.of("joined TeamRoom", "in " + bn), ea.seen);
    // The participant list holds the other members but not the client itself, so b's entry is at
    // index 0.
    assertEquals("1002", ((com.bravirel.jbuddy.BuddyEntry) room.getParticipants()[0]).getUserId());

    there.sendMessage(RichMessage.create(b, IMessage.IM, "TeamRoom", "hello"));
    room.sendMessage(RichMessage.create(a, IMessage.IM, "TeamRoom", "welcome"));
    ((ConferenceRoom) room).setTopic("plans");
    // Index 2 of ea follows "joined TeamRoom" and "in bn". Index 3 of eb is "welcome", which shows
    // that b's own "hello" is not reported back to b.
    assertEquals("message " + bn + ": hello", ea.seen.get(2));
    assertEquals("message " + an + ": welcome", eb.seen.get(3));
    assertEquals("notice (plans)", eb.seen.get(4));
    // 1009 is not signed on to the host, so inviting it must fail.
    assertThrows(java.io.IOException.class, () -> room.invite(new String[] {"1009"}, "anyone"));
    // The topic a set on its room object is expected to show on b's object for the same room.
    assertEquals("plans", ((ConferenceRoom) there).getTopic());

    // When b leaves, a's last event is "out bn", a's room has no participants left and b's service
    // no longer holds the room.
    there.disconnect();
    assertEquals("out " + bn, ea.seen.get(ea.seen.size() - 1));
    assertEquals(0, room.getParticipants().length);
    assertNull(sb.getConference("TeamRoom"));
  }

  @Test
  void roomReportsModesNicksAndKicks() throws Exception {
    Events ea = new Events();
    a.getConferenceService().addListener(ea);
    a.setNickName("Ann");
    // An empty name makes the service name the room after the nickname plus "_" and four digits,
    // for example "Ann_1234".
    IConference room = a.getConferenceService().createConference("");
    assertTrue(room.getName().matches("Ann_\\d{4}"), room.getName());
    // A raw ChatConnection joins as a third member. Its events show the nick "op" and the user id
    // 1003.
    ChatConnection op = new ChatConnection("op", "1003");
    op.connect("127.0.0.1:" + host.port());
    op.join(room.getName());
    // Granting operator mode to a's client reaches a as a notice whose reason is the mode text.
    op.setMode(room.getName(), "+o " + room.getClientName());
    // The nick change is reported as "out op" followed by "in boss", not as a rename, and the
    // participant entry carries the new name with the same user id.
    op.changeNick("boss");
    assertEquals("boss", room.getParticipants()[0].getName());
    assertEquals("1003", ((com.bravirel.jbuddy.BuddyEntry) room.getParticipants()[0]).getUserId());
    // A kick closes a's room with the kick text as reason, after which the room is offline and
    // sending on it throws.
    op.kick(room.getName(), room.getClientName(), "bye");
    assertEquals(List.of("joined " + room.getName(), "in op", "notice (+o " + room.getClientName() + ")", "out op",
        "in boss", "closed (bye)"), ea.seen);
    assertFalse(room.isOnline());
    assertThrows(java.io.IOException.class, () -> room.sendMessage(RichMessage.create(a, IMessage.IM, "x", "y")));
    // After a kick, the same room name can be joined again and comes back online.
    assertTrue(a.getConferenceService().joinConference(room.getName()).isOnline());
  }

  @Test
  void fileArrivesWholeInTheChosenFolder() throws Exception {
    BlockingQueue seen = new LinkedBlockingQueue();
    // One proxy serves as the listener for both clients. It records "in " or "out " plus the
    // callback name, and after an invitation it also queues the transfer itself so the test can
    // take it with the next poll.
    IFileSessionListener recorder = (IFileSessionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {IFileSessionListener.class}, (proxy, method, args) -> {
          Object e = args[0];
          FileTransferBase t = e instanceof FileSessionEvent ? ((FileSessionEvent) e).getFileTransfer()
              : ((FileSessionInvitationEvent) e).getFileTransfer();
          seen.add((t.isOutgoing() ? "out " : "in ") + method.getName());
          if (e instanceof FileSessionInvitationEvent)
            seen.add(t);
          return null;
        });
    a.addFileSessionListener(recorder);
    b.addFileSessionListener(recorder);
    byte[] content = new byte[50000];
    // A fixed seed gives the same 50000 bytes on every run.
    new Random(3).nextBytes(content);
    File file = new File(dir, "plan.bin");
    Files.write(file.toPath(), content);
    File into = new File(dir, "in");
    into.mkdir();

    OutgoingFileTransfer out = a.sendFile("1002", file);
    assertEquals("in invitationReceived", seen.poll(5, TimeUnit.SECONDS));
    IncomingFileTransfer in = (IncomingFileTransfer) seen.poll(5, TimeUnit.SECONDS);
    assertEquals("plan.bin", in.getName());
    assertEquals(50000, in.getSize());
    assertEquals("1001", in.getSender());
    // Before the receiver accepts, the sender has made no progress.
    assertEquals(0, out.getCurrentFileProgress());
    in.setSaveToDirectory(into);
    in.accept();
    List events = new ArrayList();
    // Six events are expected after accept, four on the sender and two on the receiver. The two
    // sides may interleave in any order, so the events are split by prefix and each side's order
    // is checked on its own.
    while (events.size() < 6)
      events.add(seen.poll(5, TimeUnit.SECONDS));
    assertEquals(List.of("out connected", "out accepted", "out beginTransfer", "out endTransfer"),
        events.stream().filter(s -> ((String) s).startsWith("out")).toList());
    assertEquals(List.of("in beginTransfer", "in endTransfer"),
        events.stream().filter(s -> ((String) s).startsWith("in")).toList());
    // The file is saved under its original name in the directory chosen before accept.
    assertArrayEquals(content, Files.readAllBytes(new File(into, "plan.bin").toPath()));
    assertEquals(50000, out.getCurrentFileProgress());
    assertEquals(50000, in.getCurrentFileProgress());

    // A second send of the same file is declined with a reason, and the sender gets a declined
    // callback next.
    a.sendFile("1002", file);
    assertEquals("in invitationReceived", seen.poll(5, TimeUnit.SECONDS));
    ((IncomingFileTransfer) seen.poll(5, TimeUnit.SECONDS)).decline("busy");
    assertEquals("out declined", seen.poll(5, TimeUnit.SECONDS));
  }

  @Test
  void messagesPassBetweenClients() throws Exception {
    a.sendMessage(RichMessage.create(a, IMessage.IM, "1002", "hi there"));
    // The gateway string joins sender, recipient and text, so "1001>1002: hi there" proves b
    // received a's message.
    assertEquals("1001>1002: hi there", messages.poll(5, TimeUnit.SECONDS));
  }
}
