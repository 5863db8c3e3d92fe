/*
 * Integration tests that sign sessions onto a local HostServer, started before each test and
 * closed after it, and collect what happens in a shared queue. Listeners add items to the queue,
 * and next waits up to five seconds for each one and fails the test on a timeout, so items must be
 * taken in the order they arrive. The tests cover a request answered by a peer session, roster
 * updates that come back as permit and deny entries, and a file offer that is read back byte for
 * byte.
 */
package com.bravirel.codec;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.config2.DownloadEvent;
import com.bravirel.core.codec.TransferListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Session2Test {
  @TempDir
  File dir;
  HostServer host;
  /**
   * Listener callbacks fill this queue, and next drains it.
   */
  BlockingQueue seen = new LinkedBlockingQueue();

  @BeforeEach
  void start() throws IOException {
    host = new HostServer();
  }

  @AfterEach
  void stop() throws IOException {
    host.close();
  }

  Object next() throws InterruptedException {
    Object o = seen.poll(5, TimeUnit.SECONDS);
    assertNotNull(o);
    return o;
  }

  Session2 signOn(int uin) throws Exception {
    Session2 session = new Session2(uin, "user " + uin);
    ConnectionSettings settings = new ConnectionSettings();
    settings.setClientName("test client");
    // Points the session at the server started in start(), on the loopback address.
    settings.setServer("127.0.0.1", host.port());
    session.setSettings(settings);
    session.connect();
    return session;
  }

  /** Puts each event of the session in the queue, tagged with its kind. */
  class Recorder implements ErrorLogHandler {
    public void onEntry(DownloadEvent event) {
      seen.add(new Object[] {"entry", event});
    }

    public void onAdded(DownloadEvent event) {
      seen.add(new Object[] {"added", event});
    }

    public void invoke(DownloadEvent event) {
      seen.add(new Object[] {"invoke", event});
    }

    public void onRemoved(DownloadEvent event) {
      seen.add(new Object[] {"removed", event});
    }
  }

  @Test
  void requestIsAnsweredByIdAndBuddyArrives() throws Exception {
    Session2 a = signOn(1001);
    Session2 b = signOn(1002);
    // Waits until the server lists each number once, so that what is sent next has a signed-on
    // target.
    host.awaitOnline("1001", 1);
    host.awaitOnline("1002", 1);
    // b answers every invoke by sending pong to 1001. A send failure is queued instead, and the
    // Attribute cast below then fails the test.
    b.addListener(new Recorder() {
      public void invoke(DownloadEvent event) {
        try {
          ((Session2) event.getSource()).send("1001", new Message2("pong"), new ChannelConfig());
        } catch (SessionException e) {
          seen.add(e);
        }
      }
    });
    a.getListeners().request(1002, "ping".getBytes(), new ResultListener() {
      public void onResult(Attribute answer, EventContext context) {
        seen.add(answer);
      }
    });
    Attribute answer = (Attribute) next();
    assertEquals(1, answer.getFlags().getValue());
    assertEquals("pong", new Message2(new ByteReader(answer.getData())).joinValues());
    assertNull(a.getPending(1002));
    // No session holds 1009, so the answer is null, which String.valueOf turns into the text
    // "null"; nothing stays pending afterwards.
    a.getListeners().request(1009, "ping".getBytes(), (offline, context) -> seen.add(String.valueOf(offline)));
    assertEquals("null", next());
    assertNull(a.getPending(1009));

    a.addListener(new Recorder());
    // Setting the name to b's number makes a report b as added.
    a.setName("1002");
    Object[] arrived = (Object[]) next();
    assertEquals("added", arrived[0]);

    b.dispose();
    // A disposed session refuses further calls with SessionException.
    assertThrows(SessionException.class, () -> b.setName("1001"));
    a.dispose();
  }

  @Test
  void rosterChangeFiresPermitAndDenyEvents() throws Exception {
    Session2 a = signOn(1001);
    // A second session under the same number, so the server should count 1001 twice.
    Session2 other = signOn(1001);
    host.awaitOnline("1001", 2);
    // A dynamic proxy records the name of whichever NameListener method is called, together with
    // its second argument, so no method needs its own stub.
    a.getListeners().add((NameListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {NameListener.class}, (proxy, method, args) -> {
          seen.add(new Object[] {method.getName(), args[1]});
          return null;
        }));
    ByteWriter items = new ByteWriter();
    // The two entries differ in key and in the numbers after it, and the assertions expect one to
    // come back as a Kind2Entry and the other as a Kind3Entry.
    new Settings("1003", 0, 1, 2, new byte[0]).writeTo(items);
    new Settings("1004", 0, 2, 3, new byte[0]).writeTo(items);
    other.send(new UpdateRecord(items.toByteArray()));

    assertEquals("messageChanged", ((Object[]) next())[0]);
    Object[] permit = (Object[]) next();
    assertEquals("entryUpdated", permit[0]);
    assertTrue(permit[1] instanceof Kind2Entry);
    assertEquals("1003", ((Settings) permit[1]).getKey());
    // One event between the permit and the deny is taken without checks.
    next();
    Object[] deny = (Object[]) next();
    assertTrue(deny[1] instanceof Kind3Entry);
    assertEquals("1004", ((Settings) deny[1]).getKey());
    a.dispose();
    other.dispose();
  }

  @Test
  void offeredFileArrivesWhole() throws Exception {
    Session2 a = signOn(1001);
    Session2 b = signOn(1002);
    host.awaitOnline("1002", 1);
    b.addListener(new Recorder());
    byte[] content = new byte[3000];
    // A fixed seed gives the same 3000 bytes on every run.
    new Random(7).nextBytes(content);
    File file = new File(dir, "notes.bin");
    Files.write(file.toPath(), content);
    File into = new File(dir, "in");
    into.mkdir();

    StoredFile offer = a.createStoredFile(1002, file);
    offer.announce();
    Object[] entry = (Object[]) next();
    assertEquals("entry", entry[0]);
    // the key the session files the entry under
    Field keys = Session2.class.getDeclaredField("strings");
    keys.setAccessible(true);
    // The entry is looked up under the first element of the session's private static strings
    // array.
    PageCacheEntry incoming = (PageCacheEntry) ((DownloadEvent) entry[1]).get(((String[]) keys.get(null))[0]);
    assertEquals("notes.bin", incoming.getPath());
    assertEquals(3000, incoming.getSize());
    // The target is a folder, so the file is expected at in/notes.bin.
    incoming.setFile(into);
    incoming.setListener(new TransferListener() {
      public void onEndTransfer(DownloadEvent event) {
        seen.add("done");
      }
    });
    // finish starts the receive. The queued done marks its end, after which the bytes are compared
    // and the count should equal all 3000.
    incoming.finish();
    assertEquals("done", next());
    assertArrayEquals(content, Files.readAllBytes(new File(into, "notes.bin").toPath()));
    assertEquals(3000, incoming.getCount());
    a.dispose();
    b.dispose();
  }
}
