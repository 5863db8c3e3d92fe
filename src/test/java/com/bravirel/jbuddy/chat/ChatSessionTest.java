/*
 * Runs ChatSession and ClassBoundSession clients against each other. Their connections go to a
 * loopback listener that only accepts and holds sockets; it reads and writes nothing. Each client
 * has a Log that serves as both its gateway and its conference listener. Tests wait for log
 * entries by prefix, taking each one out as it matches.
 */
package com.bravirel.jbuddy.chat;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.jbuddy.IClient;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.IMessageFactory;
import com.bravirel.jbuddy.conference.ConferenceServiceEvent;
import com.bravirel.jbuddy.conference.IConference;
import com.bravirel.jbuddy.conference.IConferenceService;
import com.bravirel.jbuddy.conference.IConferenceServiceListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(5)
class ChatSessionTest {
  /**
   * host and the accepted sockets are shared by all tests; the sockets stay open and are never
   * read.
   */
  static ServerSocket host;
  static List sockets = new Vector();

  // the gateway host the clients' sockets reach, on loopback
  @BeforeAll
  static void listen() throws IOException {
    // A backlog of 10 leaves room for several clients connecting at once.
    host = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
    Thread t = new Thread(() -> {
      try {
        while (true)
          sockets.add(host.accept());
      } catch (IOException e) {
      }
    });
    t.setDaemon(true);
    t.start();
  }

  @AfterAll
  static void close() throws IOException {
    host.close();
  }

  // records what a client's gateway and its conference listener hear
  static class Log implements IGateway, IConferenceServiceListener {
    /**
     * Most entries are strings; invitations are stored as the event itself so await("") can return
     * it.
     */
    List lines = new Vector();
    public void handleEvent(IClient c, String event, Object data) { lines.add(event + " " + data); }
    public void handleError(Exception e) { lines.add("error " + e.getMessage()); }
    public void invitationReceived(ConferenceServiceEvent e) { lines.add(e); }
    public void invitationDeclined(ConferenceServiceEvent e) {}
    public void joined(ConferenceServiceEvent e) { lines.add("joined " + e.getConference().getName()); }
    public void closed(ConferenceServiceEvent e) { lines.add("closed " + e.getConference().getName()); }
    public void messageReceived(ConferenceServiceEvent e) { lines.add(e.getMessage().getMessage() + " from " + e.getBuddy().getName()); }
    public void noticeReceived(ConferenceServiceEvent e) {}
    public void participantJoined(ConferenceServiceEvent e) { lines.add("in " + e.getBuddy().getName()); }
    public void participantLeft(ConferenceServiceEvent e) { lines.add("out " + e.getBuddy().getName()); }

    /**
     * Polls every 10 ms with no deadline of its own, so the five-second class timeout is what
     * stops a missing event. Removing the match keeps the same line from satisfying two awaits. An
     * empty prefix selects the first stored event object.
     */
    Object await(String start) throws InterruptedException {
      while (true) {
        for (int i = 0; i < lines.size(); i++)
          if (start.length() == 0 ? lines.get(i) instanceof ConferenceServiceEvent : String.valueOf(lines.get(i)).startsWith(start))
            return lines.remove(i);
        Thread.sleep(10);
      }
    }
  }

  static IConferenceService signOn(BaseChatSession client, Log log) throws IOException {
    // The listener is added only after connect returns, so conference callbacks fired during
    // connect are not logged.
    client.connect("127.0.0.1", host.getLocalPort());
    IConferenceService service = client.getConferenceService();
    service.addListener(log);
    return service;
  }

  @Test
  void twoClientsMeetInARoom() throws Exception {
    Log la = new Log(), lb = new Log();
    ChatSession alice = new ChatSession(la, "Alice Smith", "pw");
    ClassBoundSession bob = new ClassBoundSession(lb, "bob", "pw");
    try {
      IConferenceService sa = signOn(alice, la), sb = signOn(bob, lb);
      assertTrue(alice.isOnline());

      IConference room = sa.createConference("My Room");
      assertTrue(room.isOnline());
      la.await("joined My Room");
      // "Alice Smith" takes part as "alicesmith": lower case, with the space removed.
      la.await("in alicesmith");
      assertSame(room, sa.getConference("my room"));
      assertTrue(sa.hasConference("MY ROOM"));
      assertArrayEquals(new IConference[] {room}, sa.getConferences());

      room.invite(new String[] {"Bob"}, "welcome");
      ConferenceServiceEvent invitation = (ConferenceServiceEvent) lb.await("");
      assertEquals("alicesmith", invitation.getBuddy().getName());
      assertEquals("welcome", invitation.getReason());
      IConference joined = invitation.getConference();
      // Before acceptance the invited conference is not registered with Bob's service; accepting
      // registers it, and lookup by "my room" then finds it.
      assertFalse(sb.hasConference("My Room"));
      joined.accept();
      assertTrue(joined.isOnline());
      assertSame(joined, sb.getConference("my room"));
      lb.await("in alicesmith");
      la.await("in bob");
      // Here the creator's room counts both Alice and Bob.
      assertEquals(2, room.getParticipants().length);

      room.sendMessage(IMessageFactory.factory(IMessage.IM, room, "hello"));
      lb.await("hello from alicesmith");
      joined.sendMessage(IMessageFactory.factory(IMessage.IM, joined, "hi back"));
      la.await("hi back from bob");

      joined.disconnect();
      la.await("out bob");
      assertFalse(sb.hasConference("My Room"));
      assertEquals(1, room.getParticipants().length);
      // After leaving, the conference refuses invitations with IOException.
      assertThrows(IOException.class, () -> joined.invite(new String[] {"Alice Smith"}, "back"));
    } finally {
      alice.disconnect();
      bob.disconnect();
    }
  }

  @Test
  void inviteToARoomThatIsGoneIsRefused() throws Exception {
    Log la = new Log(), lb = new Log();
    ChatSession alice = new ChatSession(la, "alice", "pw");
    ChatSession carol = new ChatSession(lb, "carol", "pw");
    try {
      IConferenceService sa = signOn(alice, la), sc = signOn(carol, lb);
      // An empty name makes the service choose one, which getConference finds.
      IConference room = sa.createConference("");
      assertSame(room, sa.getConference(room.getName()));
      room.invite(new String[] {"carol"}, "soon");
      IConference invited = ((ConferenceServiceEvent) lb.await("")).getConference();
      room.disconnect();

      // Accepting after the creator has left throws. Carol's log also gets "error 950" and a
      // closed event, and she is left with no conferences.
      assertThrows(IOException.class, invited::accept);
      lb.await("error 950");
      lb.await("closed");
      assertEquals(0, sc.getConferences().length);
    } finally {
      alice.disconnect();
      carol.disconnect();
    }
  }

  @Test
  void instantMessagesAndWarnings() throws Exception {
    Log la = new Log(), lb = new Log();
    ChatSession alice = new ChatSession(la, "alice", "pw");
    ClassBoundSession dave = new ClassBoundSession(lb, "Dave", "pw");
    try {
      signOn(alice, la);
      signOn(dave, lb);
      alice.sendMessage(IMessageFactory.factory(IMessage.IM, alice, "dave", "ping"));
      // The gateway's "message" event data prints as sender, colon, text.
      lb.await("message alice: ping");
      alice.warnUser("dave", false);
      alice.warnUser("dave", true);
      // No deadline here beyond the class timeout; one named and one anonymous warning are
      // expected to bring Dave to 13 percent.
      while (dave.getWarningPercent() != 13)
        Thread.sleep(10);
      alice.disconnect();
      assertThrows(IOException.class, () -> alice.warnUser("dave", false));
      // Messaging a user who has signed off logs "error 901" through the sender's gateway.
      dave.sendMessage(IMessageFactory.factory(IMessage.IM, dave, "alice", "gone?"));
      lb.await("error 901");
    } finally {
      alice.disconnect();
      dave.disconnect();
    }
  }
}
