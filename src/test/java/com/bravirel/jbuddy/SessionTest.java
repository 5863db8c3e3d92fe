/*
 * Tests a buddy session against a loopback server socket: connecting, keep-alive output, buddy
 * list edits, noticing a dropped connection, replaying the permit mode on sign-on, and giving up
 * after a set number of connect retries. Each test builds its own TestSession and Gateway. The
 * first test reads the bytes the client writes, then closes the server's end and polls until the
 * client reports the loss.
 */
package com.bravirel.jbuddy;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.messaging.MsgClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Every test must finish within ten seconds, which also bounds the blocking reads and the polling
 * loop below.
 */
@Timeout(10)
class SessionTest {

  @Test
  void connectsKeepsAliveFillsListsAndNoticesALostConnection() throws Exception {
    TestSession.Gateway gateway = new TestSession.Gateway();
    TestSession client = new TestSession(gateway, 30, "me", 50);
    assertTrue(client instanceof MsgClient);
    // Port 0 lets the system choose a free port, and a backlog of 1 is enough for the single
    // client.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      assertTrue(client.connect("127.0.0.1", server.getLocalPort()));
      Socket peer = server.accept();
      assertTrue(client.isConnected());
      assertTrue(client.isOnline());
      InputStream in = peer.getInputStream();
      // With a keep-alive of 50 passed to the session, the first bytes the peer receives are
      // expected to be CR, LF, CR; each read blocks until a byte arrives.
      assertEquals('\r', in.read());
      assertEquals('\n', in.read());
      assertEquals('\r', in.read());

      assertTrue(client.addBuddy("Bob Smith", "bob", "Friends"));
      // "bobsmith" counts as the same buddy as "Bob Smith", so adding it to the same group is
      // refused. Adding it to another group succeeds, lookups by "BOBSMITH" or "bob smith" find
      // it, and the table key is the lower-case name without spaces.
      assertFalse(client.addBuddy("bobsmith", "bob", "Friends"));
      assertTrue(client.addBuddy("Bob Smith", "bob", "Work"));
      assertEquals("bob", client.findBuddy("BOBSMITH").getNickName());
      assertEquals(2, client.findAllBuddies("bob smith").size());
      assertTrue(client.getBuddyTable().containsKey("bobsmith"));
      assertTrue(client.removeBuddy("bobsmith", "Work") == false);

      // The client has to notice on its own that the peer closed; the loop checks every 20 ms for
      // up to 5 seconds.
      peer.close();
      long end = System.currentTimeMillis() + 5000;
      while (client.isConnected() && System.currentTimeMillis() < end)
        Thread.sleep(20);
      assertFalse(client.isConnected());
      assertFalse(client.isOnline());
      // The loss is expected to reach the gateway both as an error and as a "disconnected" event,
      // and list changes afterwards throw IOException.
      assertFalse(gateway.errors.isEmpty());
      assertTrue(gateway.events.contains("disconnected"));
      assertThrows(IOException.class, () -> client.addBuddy("carol", null, "Friends"));
    }
  }

  @Test
  void permitModeSetOfflineIsSentAgainOnSignOn() throws Exception {
    // A keep-alive of 0 and no connect: handleStatusChange drives sign-on directly.
    TestSession client = new TestSession(new TestSession.Gateway(), 10, "me", 0);
    assertTrue(client.setPermitMode(IBuddyList.PERMIT_SOME));
    assertEquals(IBuddyList.PERMIT_SOME, client.getPermitMode());
    client.handleStatusChange(true);
    // Setting the mode while offline calls onPermitModeChange once, and signing on calls it again,
    // which gives two entries for mode 2. A second sign-on after going offline adds nothing.
    assertEquals("[permit 2, permit 2]", client.calls.toString());
    client.handleStatusChange(false);
    client.handleStatusChange(true);
    assertEquals(2, client.calls.size());
  }

  @Test
  void connectGivesUpAfterItsRetries() throws Exception {
    TestSession client = new TestSession(new TestSession.Gateway(), 10, "me", 0);
    int port;
    // The socket is closed before the connect, so connects to this port are expected to fail.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = s.getLocalPort();
    }
    // After two retries the connect is expected to throw instead of trying again, leaving the
    // client disconnected.
    client.setRetryCount(2);
    assertThrows(IOException.class, () -> client.connect("127.0.0.1", port));
    assertFalse(client.isConnected());
  }
}
