/*
 * Tests the group chat client against a chat server on loopback, with accounts named
 * user@localhost and the password user plus "pw". Each test signs on ChatUtil clients under chosen
 * nicknames and uses a fresh room. It then waits for log lines of the form "kind buddy text",
 * where "-" stands for an event with no buddy. Clients are disconnected after every test.
 */
package com.bravirel.jbuddy.groupchat;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.IClient;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.IMessageFactory;
import com.bravirel.jbuddy.conference.ConferenceServiceEvent;
import com.bravirel.jbuddy.conference.IConference;
import com.bravirel.jbuddy.conference.IConferenceService;
import com.bravirel.jbuddy.conference.IConferenceServiceListener;
import com.bravirel.jbuddy.richcontent.RichContent;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/*! Against the prosody that .ci/prosody.sh starts on loopback (accounts alice, bob, carol, dave). */
@Timeout(20)
class GroupChatTest {

  /**
   * The port comes from the PROSODY_PORT environment variable, or 25222 when it is unset.
   */
  static final int PORT = Integer.parseInt(System.getenv().getOrDefault("PROSODY_PORT", "25222"));

  /**
   * The gateway discards everything, so failures show only as conference events or thrown
   * exceptions.
   */
  static class Gateway implements IGateway {
    public void handleEvent(IClient client, String event, Object data) {}
    public void handleError(Exception e) {}
  }

  /*! The events of one conference service, as "kind buddy text". */
  static class Events implements IConferenceServiceListener {
    List log = new Vector();
    List messages = new Vector();
    List invitations = new Vector();
    /**
     * Synchronized with take(); notifyAll wakes a waiting take so it rescans the log.
     */
    synchronized void add(String kind, ConferenceServiceEvent e, String text) {
      if (e.getMessage() != null)
        messages.add(e.getMessage());
      if (kind.equals("invited"))
        invitations.add(e.getConference());
      // Example: Bob entering Alice's room is logged on her side as "in bob@localhost/Smack Bob",
      // with his address and then his nickname.
      log.add(kind + " " + (e.getBuddy() == null ? "-" : e.getBuddy().getName()) + " " + text);
      notifyAll();
    }
    public void invitationReceived(ConferenceServiceEvent e) { add("invited", e, e.getReason()); }
    public void invitationDeclined(ConferenceServiceEvent e) { add("declined", e, e.getReason()); }
    public void joined(ConferenceServiceEvent e) { add("joined", e, e.getConference().getName()); }
    public void closed(ConferenceServiceEvent e) { add("closed", e, e.getReason()); }
    public void messageReceived(ConferenceServiceEvent e) { add("message", e, e.getMessage().getMessage()); }
    public void noticeReceived(ConferenceServiceEvent e) { add("notice", e, e.getReason()); }
    public void participantJoined(ConferenceServiceEvent e) { add("in", e, ((BuddyEntry) e.getBuddy()).getNickName()); }
    public void participantLeft(ConferenceServiceEvent e) { add("out", e, ""); }

    /*! The first event that starts with prefix, taken out of the log; waits for it up to 5 s. */
    synchronized String take(String prefix) throws InterruptedException {
      long end = System.currentTimeMillis() + 5000;
      while (true) {
        for (int i = 0; i < log.size(); i++)
          if (((String) log.get(i)).startsWith(prefix))
            return (String) log.remove(i);
        long left = end - System.currentTimeMillis();
        // fail throws, which ends the loop. Otherwise wait releases the lock so add can append,
        // and waits no longer than the time left.
        if (left <= 0)
          fail("no event " + prefix + " in " + log);
        wait(left);
      }
    }
  }

  /**
   * Every client is kept so disconnect() can sign each one off after the test.
   */
  List clients = new Vector();

  ChatUtil connect(String user, String nick, Events events) throws IOException {
    ChatUtil client = new ChatUtil(new Gateway(), user + "@localhost", user + "pw");
    clients.add(client);
    // The nickname is set before connecting and is the one used in rooms.
    client.setNickName(nick);
    client.connect("127.0.0.1", PORT);
    // The listener is added only after connect returns.
    client.getConferenceService().addListener(events);
    return client;
  }

  static String newRoom() {
    // nanoTime gives each call a different room, so tests do not meet rooms left on the server by
    // earlier runs.
    return "r" + System.nanoTime() + "@conference.localhost";
  }

  @AfterEach
  void disconnect() {
    for (int i = 0; i < clients.size(); i++)
      ((ChatUtil) clients.get(i)).disconnect();
  }

  @Test
  void twoUsersMeetTalkAndLeave() throws Exception {
    Events a = new Events(), b = new Events();
    ChatUtil alice = connect("alice", "Alice", a), bob = connect("bob", "Bob", b);
    IConferenceService aService = alice.getConferenceService(), bService = bob.getConferenceService();
    String room = newRoom();

    IConference aRoom = aService.createConference(room);
    // The joined event has no buddy, hence "-".
    assertEquals("joined - " + room, a.take("joined"));
    assertTrue(aRoom.isOnline());
    // The same room cannot be created twice while it is open, and joining an entered room is
    // refused as well.
    assertThrows(IOException.class, () -> aService.createConference(room));

    IConference bRoom = bService.joinConference(room);
    b.take("joined - " + room);
    // Bob sees Alice by her room address, room/Alice, while Alice sees Bob by his own address,
    // bob@localhost/Smack.
    b.take("in " + room + "/Alice Alice");
    a.take("in bob@localhost/Smack Bob");
    assertThrows(IOException.class, () -> bService.joinConference(room));
    assertSame(bRoom, bService.getConference(room));

    RichContent rich = new RichContent().setBold(true).append("hello").setBold(false).append(" Bob");
    aRoom.sendMessage(IMessageFactory.factory(IMessage.IM, aRoom, rich));
    b.take("message " + room + "/Alice hello Bob");
    // The received rich content equals the rich content that was sent.
    assertEquals(rich, ((IMessage) b.messages.get(b.messages.size() - 1)).getRichContent());
    bRoom.sendMessage(IMessageFactory.factory(IMessage.IM, bRoom, "hi Alice"));
    a.take("message bob@localhost/Smack hi Alice");
    assertEquals("Alice", ((GroupChat) aRoom).getDisplayName());
    assertEquals("Alice", ((GroupChat) bRoom).getDisplayName());

    bRoom.disconnect();
    // Leaving logs closed on one's own side and "out" on the other member's side.
    b.take("closed");
    a.take("out bob@localhost/Smack");
    assertFalse(bService.hasConference(room));
  }

  @Test
  void inviteDeclineAndAccept() throws Exception {
    Events a = new Events(), b = new Events();
    ChatUtil alice = connect("alice", "Alice", a);
    connect("bob", "Bob", b);
    String room = newRoom();
    IConference aRoom = alice.getConferenceService().createConference(room);

    aRoom.invite(new String[] { "bob@localhost" }, "come in");
    b.take("invited " + room + "/Alice come in");
    ((IConference) b.invitations.get(0)).decline("busy");
    a.take("declined bob@localhost/Smack busy");

    aRoom.invite(new String[] { "bob@localhost" }, "now?");
    b.take("invited " + room + "/Alice now?");
    IConference bRoom = (IConference) b.invitations.get(1);
    bRoom.accept();
    b.take("joined - " + room);
    a.take("in bob@localhost/Smack Bob");
    assertTrue(bRoom.isOnline());

    aRoom.disconnect();
    b.take("out " + room + "/Alice");
  }

  /**
   * Everyone asks for the nickname "pal". Carol gets pal1 and Dave pal2; with pal, pal1 and pal2
   * all taken, Bob's join fails rather than moving on to a fourth name.
   */
  @Test
  void nicknameTakenIsNumberedAndTriedNoMoreThanThreeTimes() throws Exception {
    Events a = new Events(), b = new Events(), c = new Events(), d = new Events();
    ChatUtil alice = connect("alice", "pal", a), bob = connect("bob", "pal", b),
        carol = connect("carol", "pal", c), dave = connect("dave", "pal", d);
    String room = newRoom();
    IConference aRoom = alice.getConferenceService().createConference(room);
    IConference cRoom = carol.getConferenceService().joinConference(room);
    a.take("in carol@localhost/Smack pal1");
    dave.getConferenceService().joinConference(room);
    a.take("in dave@localhost/Smack pal2");

    assertThrows(IOException.class, () -> bob.getConferenceService().joinConference(room));
    assertFalse(bob.getConferenceService().hasConference(room));

    // the failed conference keeps no listener: the next one gets each message once
    cRoom.disconnect();
    a.take("out carol@");
    // With Carol gone, pal1 is free again, and Bob's next join gets it.
    bob.getConferenceService().joinConference(room);
    a.take("in bob@localhost/Smack pal1");
    aRoom.sendMessage(IMessageFactory.factory(IMessage.IM, aRoom, "one"));
    aRoom.sendMessage(IMessageFactory.factory(IMessage.IM, aRoom, "two"));
    b.take("message " + room + "/pal one");
    b.take("message " + room + "/pal two");
    // Both copies were taken out of the log, so a leftover " one" would mean a message arrived
    // twice.
    assertFalse(b.log.toString().contains(" one"), b.log.toString());
  }

  @Test
  void enteredRoomRejoinsWithOneSetOfListenersAndRefusesAnotherEntry() throws Exception {
    Events a = new Events(), b = new Events();
    ChatUtil alice = connect("alice", "Alice", a), bob = connect("bob", "Bob", b);
    String room = newRoom();
    GroupChat aRoom = (GroupChat) alice.getConferenceService().createConference(room);
    GroupChat bRoom = (GroupChat) bob.getConferenceService().joinConference(room);
    a.take("in bob@localhost/Smack Bob");
    // Each rejoin shows up at the other member as one more "in" event for the same occupant.
    aRoom.rejoin();
    // Smack returns from a rejoin before its join reaches the server: Bob leaving first would empty the room
    b.take("in " + room + "/Alice Alice");
    b.take("in " + room + "/Alice Alice");
    bRoom.rejoin();
    bRoom.rejoin();
    a.take("in bob@localhost/Smack Bob");
    a.take("in bob@localhost/Smack Bob");
    assertTrue(bRoom.isOnline());
    // Joining a room that is already entered throws.
    assertThrows(IOException.class, () -> bRoom.joinRoom(room));
    aRoom.sendMessage(IMessageFactory.factory(IMessage.IM, aRoom, "one"));
    aRoom.sendMessage(IMessageFactory.factory(IMessage.IM, aRoom, "two"));
    b.take("message " + room + "/Alice one");
    b.take("message " + room + "/Alice two");
    // After two rejoins each message still arrives once.
    assertFalse(b.log.toString().contains(" one"), b.log.toString());
  }
}
