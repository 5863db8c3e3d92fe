/*
 * Drives two EventDispatcher clients, ann and ben (renamed bob), through sign-on, messaging,
 * closing a conversation and sign-off, each with a gateway that keeps "event data" strings. The
 * assertions fix each gateway's event list by index, so adding or reordering any event shifts
 * every later check.
 */
package com.bravirel.jbuddy.protocol;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.jbuddy.BuddyUtils;
import com.bravirel.jbuddy.IClient;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EventDispatcherTest {
  /** Keeps "event data" for each event a client hands to the gateway. */
  static class Recorder implements IGateway {
    final List events = new ArrayList();

    public void handleEvent(IClient client, String event, Object data) {
      if (data instanceof IMessage)
        data = ((IMessage) data).getSender() + ">" + ((IMessage) data).getRecipient() + ":" + ((IMessage) data).getMessage();
      events.add(event + " " + data);
    }

    public void handleError(Exception e) {
      events.add("error " + e.getMessage());
    }
  }

  @Test
  void connectionAndMessageEventsReachTheGateway() throws Exception {
    Recorder ga = new Recorder();
    Recorder gb = new Recorder();
    EventDispatcher a = new EventDispatcher(ga, "ann", "");
    EventDispatcher b = new EventDispatcher(gb, "ben", "");
    a.connect("localhost", 1080);
    assertTrue(a.isConnected() && a.isOnline());
    assertNotNull(a.getSessionId());
    b.setLoginName("bob");
    b.openSession("localhost:1080");
    assertEquals("bob", b.getName());
    BuddyUtils.setSecureFor(b, true, false);
    assertTrue(b.isSecure());
    // Ann's gateway sees its own connected and online events with null data, then a notification
    // when bob signs on.
    assertEquals(List.of("connected null", "online null", "notification online bob"), ga.events);

    a.sendMessage(RichMessage.create(a, IMessage.IM, "bob", "hi"));
    // The first message opens a chat on both sides. Bob gets chatOpened then the message, and ann
    // gets chatOpened then messageSent.
    assertEquals(List.of("chatOpened ann", "message ann>bob:hi"), gb.events.subList(2, 4));
    assertEquals(List.of("chatOpened bob", "messageSent ann>bob:hi"), ga.events.subList(3, 5));

    a.sendMessage(RichMessage.create(a, IMessage.IM, "cid", "anyone?"));
    // For an unknown recipient, the failure data is a message whose text is the reason.
    assertEquals("messageFailed ann>cid:cid is not signed on", ga.events.get(5));

    // Ending the conversation on bob's side closes the chat on both sides.
    BuddyUtils.endConversationFor(b, "ann");
    assertEquals("chatClosed ann", gb.events.get(4));
    assertEquals("chatClosed bob", ga.events.get(6));

    b.sendMessage(RichMessage.create(b, IMessage.IM, "ann", "back"));
    b.disconnect();
    assertFalse(b.isConnected());
    // Sending after the close reopens a chat on ann's side. Bob's sign-off then gives ann an
    // offline notification followed by chatUpdated.
    assertEquals(List.of("chatOpened bob", "message bob>ann:back", "notification offline bob", "chatUpdated bob"),
        ga.events.subList(7, 11));
    assertEquals(List.of("offline null", "disconnected null"), gb.events.subList(gb.events.size() - 2, gb.events.size()));
    a.disconnect();
  }
}
