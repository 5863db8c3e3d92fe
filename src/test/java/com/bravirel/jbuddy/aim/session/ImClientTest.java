/*
 * Runs two ImClient sessions, Alice and Bob, each signed on with a null host and port 0. The tests
 * exercise conferences, file transfers, buddy groups, warnings and away messages between the two
 * sessions. Listeners are dynamic proxies from Recorder that queue each callback with its first
 * argument, and tests block until the next callback of a given name arrives. The shared gateway
 * collects "message" events and errors. After each test both clients sign off and the error list
 * must be empty.
 */
package com.bravirel.jbuddy.aim.session;

import static org.junit.jupiter.api.Assertions.*;

import com.aol.acc.AccGroup;
import com.aol.acc.AccSecondarySessionState;
import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.BuddyUtils;
import com.bravirel.jbuddy.IClient;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.conference.ConferenceServiceEvent;
import com.bravirel.jbuddy.conference.IConference;
import com.bravirel.jbuddy.conference.IConferenceServiceListener;
import com.bravirel.jbuddy.filetransfer.FileSessionInvitationEvent;
import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.filetransfer.IFileSessionListener;

import java.io.File;
import java.io.IOException;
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
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Twenty seconds leaves room for several of Recorder's five-second waits in one test.
 */
@Timeout (20)
class ImClientTest {

  // The queue feeds next(), while names keeps the full order in which callbacks fired so a test
  // can compare whole sequences. The list is locked because callbacks can come from other threads.
  static class Recorder {
    final BlockingQueue queue = new LinkedBlockingQueue ();
    final List names = new ArrayList ();

    Object listener (Class type) {
      // Every interface method lands in this handler. It reads args[0] and returns null, so it
      // fits only listener interfaces whose methods all take one event and return void.
      return Proxy.newProxyInstance (type.getClassLoader (), new Class [] {type}, (p, m, args) -> {
        synchronized (names) {
          names.add (m.getName ());
        }
        queue.add (new Object [] {m.getName (), args [0]});
        return null;
      });
    }

    /** The next event of that name, skipping others. */
    Object next (String name) throws InterruptedException {
      // One five-second deadline covers the whole call. Events with other names are taken off the
      // queue and dropped, so a later next() for them will not find them.
      long end = System.currentTimeMillis () + 5000;
      while (System.currentTimeMillis () < end) {
        // poll returns null when the remaining time runs out, and the loop then ends at the
        // deadline.
        Object [] e = (Object []) queue.poll (end - System.currentTimeMillis (), TimeUnit.MILLISECONDS);
        if (e != null && e [0].equals (name)) {
          return e [1];
        }
      }
      throw new AssertionError ("no " + name);
    }
  }

  // The gateway's methods read messages and errors only when called, which is after the field
  // initializers have run.
  IGateway gateway = new IGateway () {
    public void handleEvent (IClient client, String event, Object data) {
      if (event.equals ("message")) {
        messages.add (data);
      }
    }

    public void handleError (Exception e) {
      errors.add (e);
    }
  };
  List errors = new ArrayList ();
  List messages = new ArrayList ();
  ImClient alice;
  ImClient bob;

  @BeforeEach
  void signOn () throws Exception {
    alice = new ImClient (gateway, "Alice", "");
    bob = new ImClient (gateway, "Bob", "");
    // Each client signs on with a null host and port 0 and an empty password.
    alice.connect (null, 0);
    bob.connect (null, 0);
  }

  @AfterEach
  void signOff () {
    alice.disconnect ();
    bob.disconnect ();
    // This runs after both sign-offs, so errors reported during disconnect also fail the test.
    assertEquals (new ArrayList (), errors);
  }

  @Test
  void twoClientsMeetInARoomAndTalk () throws Exception {
    Recorder a = new Recorder ();
    Recorder b = new Recorder ();
    alice.getConferenceService ().addListener ((IConferenceServiceListener) a.listener (IConferenceServiceListener.class));
    bob.getConferenceService ().addListener ((IConferenceServiceListener) b.listener (IConferenceServiceListener.class));

    IConference room = alice.getConferenceService ().createConference ("Lunch Room");
    assertTrue (room.isOnline ());
    // The lookup is expected to treat "LUNCH-ROOM" as the same name as "Lunch Room".
    assertSame (room, alice.getConferenceService ().getConference ("LUNCH-ROOM"));
    room.invite (new String [] {"bob"}, "welcome");

    ConferenceServiceEvent invitation = (ConferenceServiceEvent) b.next ("invitationReceived");
    // The inviter comes through with the lower-case name "alice", while the participant list below
    // keeps "Alice". A room's participant list does not include its own user.
    assertEquals ("alice", invitation.getBuddy ().getName ());
    assertEquals ("welcome", invitation.getReason ().trim ());
    IConference bobsRoom = invitation.getConference ();
    bobsRoom.accept ();
    assertEquals ("Lunch Room", bobsRoom.getName ());
    assertEquals ("Alice", bobsRoom.getParticipants () [0].getName ());
    assertEquals ("Bob", ((ConferenceServiceEvent) a.next ("participantJoined")).getBuddy ().getName ());

    room.sendMessage (RichMessage.create (alice, IMessage.IM, "", "<b>hello</b> bob"));
    IMessage message = ((ConferenceServiceEvent) b.next ("messageReceived")).getMessage ();
    assertEquals ("Alice", message.getSender ());
    // The bold markup is dropped, so the rich content's text is "hello bob".
    assertEquals ("hello bob", message.getRichContent ().toString ().trim ());
    bobsRoom.sendMessage (RichMessage.create (bob, IMessage.IM, "", "hi"));
    assertEquals ("Bob", ((ConferenceServiceEvent) a.next ("messageReceived")).getMessage ().getSender ());

    // Renaming Bob's session shows up at Alice as another participantJoined carrying the display
    // name "B ob". Her room still has one participant, so the rename replaces Bob's entry rather
    // than adding a second one.
    bob.session.setIdentity ("B ob");
    ConferenceServiceEvent renamed = (ConferenceServiceEvent) a.next ("participantJoined");
    assertEquals ("B ob", ((BuddyEntry) renamed.getBuddy ()).getDisplayName ());
    assertEquals (1, room.getParticipants ().length);

    // Alice renames herself before leaving, and Bob still sees her leave under the name "Alice".
    // His room is then empty.
    alice.session.setIdentity ("A lice");
    room.disconnect ();
    assertEquals ("Alice", ((ConferenceServiceEvent) b.next ("participantLeft")).getBuddy ().getName ());
    assertEquals (0, bobsRoom.getParticipants ().length);
  }

  @Test
  void declinedInvitationEndsTheProposal () throws Exception {
    Recorder b = new Recorder ();
    bob.getConferenceService ().addListener ((IConferenceServiceListener) b.listener (IConferenceServiceListener.class));
    // An empty name still produces a conference whose generated name hasConference finds.
    IConference room = alice.getConferenceService ().createConference ("");
    room.invite (new String [] {"Bob"}, "");
    ChatConference proposal = (ChatConference) ((ConferenceServiceEvent) b.next ("invitationReceived")).getConference ();
    assertTrue (alice.getConferenceService ().hasConference (room.getName ()));
    // Declining puts the proposal's secondary session in the Offline state, and Bob keeps no
    // conference.
    proposal.decline ("busy");
    assertEquals (AccSecondarySessionState.Offline, proposal.imSession.getState ());
    assertEquals (0, bob.getConferenceService ().getConferences ().length);
  }

  @Test
  void fileIsSentAcceptedIntoAFolderAndDone (@TempDir File dir) throws Exception {
    Recorder a = new Recorder ();
    Recorder b = new Recorder ();
    alice.addFileSessionListener ((IFileSessionListener) a.listener (IFileSessionListener.class));
    bob.addFileSessionListener ((IFileSessionListener) b.listener (IFileSessionListener.class));
    // The seed fixes the content. With the empty 5-byte file the folder totals 20000 + 5 = 20005
    // bytes in 2 files.
    byte [] data = new byte [20000];
    new Random (7).nextBytes (data);
    File docs = new File (dir, "docs");
    docs.mkdir ();
    Files.write (new File (docs, "notes.bin").toPath (), data);
    Files.write (new File (docs, "b.txt").toPath (), new byte [5]);

    // When a folder is sent, the transfer takes the folder's name, and the files arrive under the
    // save directory inside a folder of that name.
    FileTransfer out = new FileTransfer (alice, "bob", docs);
    out.setDescription ("my notes");
    out.invite ();
    FileTransferBase in = ((FileSessionInvitationEvent) b.next ("invitationReceived")).getFileTransfer ();
    assertEquals ("docs", in.getName ());
    assertEquals (20005, in.getSize ());
    assertEquals (2, in.getFileCount ());
    assertEquals ("my notes", in.getDescription ().trim ());
    assertEquals ("alice", in.getSender ());
    File folder = new File (dir, "in");
    // The test does not create this folder beforehand.
    in.setSaveToDirectory (folder);
    in.accept ();

    // Each next() skips events of other names; names still records every callback for the order
    // checks at the end.
    a.next ("accepted");
    b.next ("endTransfer");
    a.next ("endTransfer");
    assertArrayEquals (data, Files.readAllBytes (new File (folder, "docs/notes.bin").toPath ()));
    assertEquals (5, new File (folder, "docs/b.txt").length ());
    assertEquals (in.getCurrentFileSize (), in.getCurrentFileProgress ());
    // The pending lists empty asynchronously after endTransfer, so the loop polls every 20 ms, up
    // to 2 seconds.
    for (int i = 0; i < 100 && !(alice.pendingTransfers.isEmpty () && bob.pendingTransfers.isEmpty ()); i++) {
      Thread.sleep (20);
    }
    assertTrue (alice.pendingTransfers.isEmpty () && bob.pendingTransfers.isEmpty ());
    // The sender's sequence starts with accepted and the receiver's with invitationReceived. Both
    // then see connected, beginTransfer and endTransfer, and nothing more.
    assertEquals (List.of ("accepted", "connected", "beginTransfer", "endTransfer"), a.names);
    assertEquals (List.of ("invitationReceived", "connected", "beginTransfer", "endTransfer"), b.names);
  }

  @Test
  void sentFilesArriveWholeOrAreDeclinedOrCancelled (@TempDir File dir) throws Exception {
    Recorder a = new Recorder ();
    Recorder b = new Recorder ();
    alice.addFileSessionListener ((IFileSessionListener) a.listener (IFileSessionListener.class));
    bob.addFileSessionListener ((IFileSessionListener) b.listener (IFileSessionListener.class));
    File file = new File (dir, "a.txt");
    Files.write (file.toPath (), "ten bytes!".getBytes ());

    assertEquals ("bob", alice.sendFile ("bob", file).getRecipient ());
    FileTransferBase in = ((FileSessionInvitationEvent) b.next ("invitationReceived")).getFileTransfer ();
    in.setSaveToDirectory (new File (dir, "in"));
    in.accept ();
    a.next ("endTransfer");
    assertEquals ("ten bytes!", Files.readString (new File (dir, "in/a.txt").toPath ()));

    // The same file is sent again twice. A decline reaches the sender as declined, and a sender
    // disconnect before acceptance reaches the receiver as canceled.
    alice.sendFile ("bob", file);
    ((FileSessionInvitationEvent) b.next ("invitationReceived")).getFileTransfer ().decline ("no");
    a.next ("declined");

    FileTransferBase out = alice.sendFile ("bob", file);
    b.next ("invitationReceived");
    out.disconnect ();
    b.next ("canceled");

    // An unknown recipient does not throw here; the failure reaches the sender's listener as
    // couldNotConnect.
    alice.sendFile ("nobody", file);
    a.next ("couldNotConnect");
  }

  @Test
  void acceptingAfterSignOffFails (@TempDir File dir) throws Exception {
    Recorder b = new Recorder ();
    bob.getConferenceService ().addListener ((IConferenceServiceListener) b.listener (IConferenceServiceListener.class));
    bob.addFileSessionListener ((IFileSessionListener) b.listener (IFileSessionListener.class));
    alice.getConferenceService ().createConference ("").invite (new String [] {"bob"}, "");
    IConference room = ((ConferenceServiceEvent) b.next ("invitationReceived")).getConference ();
    File file = new File (dir, "a.txt");
    file.createNewFile ();
    alice.sendFile ("bob", file);
    FileTransferBase in = ((FileSessionInvitationEvent) b.next ("invitationReceived")).getFileTransfer ();
    // Once Bob signs off, accepting either the pending file invitation or the pending conference
    // invitation throws IOException.
    bob.disconnect ();
    assertThrows (IOException.class, in::accept);
    assertThrows (IOException.class, room::accept);
  }

  @Test
  void buddyGoesIntoANewGroupThenTheSameGroup () throws Exception {
    // Group names match regardless of case, so "work" joins the "Work" group created by Carol's
    // add. A null nickname is accepted, and buddies keep the order in which they were added.
    assertTrue (alice.addBuddy ("Carol", "C", "Work"));
    assertTrue (alice.addBuddy ("Dave", null, "work"));
    AccGroup group = alice.session.getBuddyList ().getGroupByName ("Work");
    assertEquals (2, group.getBuddyCount ());
    assertEquals ("Carol", group.getBuddyByIndex (0));
    assertEquals ("Dave", group.getBuddyByIndex (1));
    // Eve, added through the buddy list and then pushed with the config, lands in a new "Home"
    // group and leaves Work at two buddies.
    alice.getBuddyList ().addBuddyToList ("Eve", "Home", null);
    BuddyUtils.sendConfigFor (alice);
    assertEquals (2, group.getBuddyCount ());
    assertEquals ("Eve", alice.session.getBuddyList ().getGroupByName ("Home").getBuddyByIndex (0));
  }

  @Test
  void warningsRaiseTheLevelAndAwayMessagesReachTheGateway () throws Exception {
    // One named warning and one anonymous warning, addressed as "B OB", raise Bob's level to 13
    // percent while Alice's stays 0. Warning an unknown user throws.
    alice.warnUser ("bob", false);
    alice.warnUser ("B OB", true);
    assertEquals (13, bob.getWarningPercent ());
    assertEquals (0, alice.getWarningPercent ());
    assertThrows (IOException.class, () -> alice.warnUser ("nobody", false));

    // Without an away message the request sends nothing to the gateway. Once one is set, a single
    // auto-response arrives with its markup removed.
    alice.requestAwayMessage ("bob");
    assertEquals (0, messages.size ());
    bob.session.setAwayMessage ("<b>out</b> to lunch");
    alice.requestAwayMessage ("bob");
    IMessage away = (IMessage) messages.get (0);
    assertTrue (away.isAutoResponse ());
    assertEquals ("bob", away.getSender ());
    assertEquals ("out to lunch", away.getRichContent ().toString ().trim ());
  }
}
