/*
 * Tests the bookkeeping in ConferenceManagerBase and ConferenceBase through Room, an in-memory
 * conference. Room's hooks only set a name and an online flag, fire the base's events and collect
 * outgoing messages, so no network is involved. Service creates Rooms, and Events turns each
 * callback into one log line so a test can compare the whole sequence of events.
 */
package com.bravirel.jbuddy.conference;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.IMessageFactory;
import com.bravirel.jbuddy.TestSession;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(5)
class ConferenceTest {

  static class Room extends ConferenceBase {
    String name;
    boolean online;
    List sent = new Vector();

    Room(ConferenceManagerBase manager) {
      super(manager);
    }

    public String getName() { return name; }
    public boolean isOnline() { return online; }
    public void decline(String reason) {}
    public void invite(String[] names, String message) throws IOException { ensureConnected(); }
    /**
     * An empty name becomes "Room 1", as the first test checks.
     */
    protected void createRoom(String n) { name = n.length() == 0 ? "Room 1" : n; online = true; fireJoined(); }
    protected void joinRoom(String n) throws IOException {
      // For "closed", fireClosed records the reason and awaitConnection is then expected to throw
      // it as an IOException, which the second test checks; any other name joins.
      if (n.equals("closed")) { fireClosed("no such room"); awaitConnection(); }
      name = n; online = true; fireJoined();
    }
    protected void rejoin() { online = true; fireJoined(); }
    protected void leave() { online = false; }
    protected void handleMessage(IMessage m) { sent.add(m); }
  }

  static class Service extends ConferenceManagerBase {
    Service(TestSession client) { super(client); }
    public IConference conferenceFactory() { return new Room(this); }
  }

  static class Events implements IConferenceServiceListener {
    List log = new Vector();
    public void invitationReceived(ConferenceServiceEvent e) { log.add("invited " + e.getBuddy().getName() + " " + e.getReason()); }
    public void invitationDeclined(ConferenceServiceEvent e) { log.add("declined " + e.getBuddy().getName()); }
    public void joined(ConferenceServiceEvent e) { log.add("joined " + e.getConference().getName()); }
    public void closed(ConferenceServiceEvent e) { log.add("closed " + e.getReason()); }
    public void messageReceived(ConferenceServiceEvent e) { log.add("message " + e.getMessage().getMessage() + " from " + e.getBuddy().getName()); }
    public void noticeReceived(ConferenceServiceEvent e) { log.add("notice " + e.getReason()); }
    public void participantJoined(ConferenceServiceEvent e) { log.add("in " + e.getBuddy().getName()); }
    public void participantLeft(ConferenceServiceEvent e) { log.add("out " + e.getBuddy().getName()); }
  }

  @Test
  void createFindTalkAndLeave() throws Exception {
    TestSession client = new TestSession(new TestSession.Gateway(), 50, "me", 0);
    Service service = new Service(client);
    Events events = new Events();
    service.addListener(events);

    Room room = (Room) service.createConference("My Room");
    assertSame(room, service.getConference("my room"));
    // "my room" and "MYROOM" both find "My Room", and creating "myroom" is refused, so names
    // compare regardless of case and spaces.
    assertTrue(service.hasConference("MYROOM"));
    assertThrows(IOException.class, () -> service.createConference("myroom"));
    assertEquals("Room 1", service.createConference("").getName());

    BuddyEntry bob = room.getOrCreateBuddy("bob");
    room.addParticipant(bob);
    // The same name gives back the same BuddyEntry rather than a new one.
    assertSame(bob, room.getOrCreateBuddy("bob"));
    room.fireMessage(bob, "hello");
    room.fireNotice("topic");
    room.removeParticipant("bob");
    // The log below holds only one "out bob", so removing an absent participant fires nothing.
    room.removeParticipant("bob");
    room.sendMessage(IMessageFactory.factory(IMessage.IM, room, "hi all"));
    // A message to the whole room has an empty recipient and the client's name as sender.
    assertEquals("", ((IMessage) room.sent.get(0)).getRecipient());
    assertEquals("me", ((IMessage) room.sent.get(0)).getSender());

    room.disconnect();
    assertFalse(service.hasConference("My Room"));
    assertThrows(IOException.class, () -> room.sendMessage(IMessageFactory.factory(IMessage.IM, room, "x")));
    assertThrows(IOException.class, () -> room.invite(new String[] {"carol"}, "come"));
    // Sending a message and disconnecting add nothing to the log; only incoming traffic and
    // membership changes appear.
    assertEquals("[joined My Room, joined Room 1, in bob, message hello from bob, notice topic, out bob]",
        events.log.toString());
    // Only "Room 1" is left after My Room disconnected, and disconnectAll removes it as well.
    assertEquals(1, service.getConferences().length);
    service.disconnectAll();
    assertEquals(0, service.getConferences().length);
  }

  @Test
  void invitationAcceptedAndAJoinThatFails() throws Exception {
    TestSession client = new TestSession(new TestSession.Gateway(), 50, "me", 0);
    Service service = new Service(client);
    Events events = new Events();
    service.addListener(events);
    // conferenceFactory builds a room without registering it; it becomes known to the service only
    // after accept.
    Room invite = (Room) service.conferenceFactory();
    invite.name = "Party";
    service.notifyInvitation(invite, new BuddyEntry(client, "bob"), "come");
    assertFalse(service.hasConference("party"));
    invite.accept();
    assertTrue(service.hasConference("party"));

    // The failed join throws with the close reason as its message and leaves nothing registered.
    IOException e = assertThrows(IOException.class, () -> service.joinConference("closed"));
    assertEquals("no such room", e.getMessage());
    assertFalse(service.hasConference("closed"));
    assertEquals("[invited bob come, joined Party, closed no such room]", events.log.toString());
  }
}
