/*
 * Tests SessionClient against a HostServer listening on loopback, checking each request by the
 * reply that comes back. Replies reach the anonymous Visitor2, which pushes each one onto the seen
 * queue, and next() takes one item from that queue in arrival order. Each send must therefore be
 * followed by one next() before the next send. The host is created inside the test and closed
 * after it by stop().
 */
package com.bravirel.codec;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.codec.payload.ResponsePayload;
import com.bravirel.core.codec.io.Transport;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SessionClientTest {
  HostServer host;
  /**
   * The queue is untyped because it holds int arrays, RouteEntry arrays, RecordInfo objects and
   * Object arrays; each test casts the item by the send it follows.
   */
  BlockingQueue seen = new LinkedBlockingQueue();

  @AfterEach
  void stop() throws IOException {
    host.close();
  }

  Object next() throws InterruptedException {
    // poll returns null once five seconds pass, and assertNotNull turns a missing reply into a
    // failure instead of a hang.
    Object o = seen.poll(5, TimeUnit.SECONDS);
    assertNotNull(o);
    return o;
  }

  Visitor2 visitor() {
    return new Visitor2() {
      void visitIds(int[] values) {
        seen.add(values);
      }

      void visitItems(RouteEntry[] entries) {
        seen.add(entries);
      }

      void visitItem(RecordInfo info) {
        seen.add(info);
      }

      // A string visit is packed as {id, value, flags, data}, so the status check below reads
      // index 0 as the service, 1 as the address and 2 as the port.
      void visitString(int id, String value, int flags, byte[] data) {
        seen.add(new Object[] {id, value, flags, data});
      }
    };
  }

  @Test
  void serviceClientTalksToTheHost() throws Exception {
    host = new HostServer();
    InetSocketAddress address = new InetSocketAddress("127.0.0.1", host.port());
    Transport transport = new Transport(address);
    Session session = new Session(new Server(), transport);
    assertSame(transport, session.getTransport());
    SessionClient client = new SessionClient(session, visitor());

    // Both entries go out in one send, and the reply carries only their first fields, 1 and 19.
    client.sendSlots(new RouteEntry[] {new RouteEntry(1, 4, 0x110, 0x8d6), new RouteEntry(19, 4, 0x110, 0x8d6)});
    assertArrayEquals(new int[] {1, 19}, (int[]) next());

    client.sendSlotPairs(new RouteEntry[] {new RouteEntry(3, 1, 0, 0)});
    RouteEntry[] versions = (RouteEntry[]) next();
    assertEquals(3, versions[0].getFamily());
    assertEquals(1, versions[0].getVersion());

    // query returns its payload directly instead of going through the visitor queue.
    ResponsePayload redirect = client.query(19);
    assertEquals(19, redirect.getService());
    assertEquals("127.0.0.1", redirect.getAddress());
    // For 0x77 the host refuses, and the client raises an IOException whose message is the host's
    // code "13".
    IOException refused = assertThrows(IOException.class, () -> client.query(0x77));
    assertEquals("13", refused.getMessage());

    client.sendStatus(14);
    Object[] service = (Object[]) next();
    assertEquals(14, service[0]);
    assertEquals("127.0.0.1", service[1]);
    assertEquals(host.port(), service[2]);

    client.sendPacket(new Details("out to lunch"));
    RecordInfo self = (RecordInfo) next();
    assertEquals("out to lunch", self.getDetails().getText());

    // a new transport to the same server; when the old one drops, replies come on the new one
    session.reload();
    assertNotSame(transport, session.getTransport());
    ((HostServer.Conn) host.connections.get(0)).s.close();
    // The first accepted socket was closed on the host side just above, so this answer can only
    // have arrived on the transport made by reload.
    assertEquals(14, client.query(14).getService());
    session.close();
    // a dispatch result without its callback is passed over, verbose or not
    ByteReader.verbose = true;
    // verbose is a static flag, so finally resets it and later tests see the default.
    try {
      client.dispatchResult(null, null, SessionClient.DISPATCH_MSG, null);
    } finally {
      ByteReader.verbose = false;
    }
  }
}
