/*
 * Checks a ConnectionManager against the Sametime services: nick names resolved through Resolver
 * entries, posts handed to the gateway, and file transfer events between two signed-on managers.
 * Each test signs on through signOn, which records the manager in clients so that signOff
 * disconnects every one after the test. The shared gateway keeps only the data of "message"
 * events, and the post test reads those from messages. File listeners are dynamic proxies that log
 * each callback as a method name plus its event, in arrival order.
 */
package com.bravirel.jbuddy.sametime;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.jbuddy.BuddyUtils;
import com.bravirel.jbuddy.IClient;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.filetransfer.FileSessionInvitationEvent;
import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.filetransfer.IFileSessionListener;
import com.lotus.sametime.core.types.STObject;
import com.lotus.sametime.lookup.Resolver;
import com.lotus.sametime.post.Post;
import com.lotus.sametime.post.PostService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectionManagerTest {

  /**
   * Data of every "message" event that the shared gateway receives, in arrival order.
   */
  List messages = new ArrayList ();
  /**
   * One gateway serves every manager that signOn creates. All other events and all errors are
   * dropped.
   */
  IGateway gateway = new IGateway () {
    public void handleEvent (IClient client, String event, Object data) {
      if (event.equals ("message")) {
        messages.add (data);
      }
    }

    public void handleError (Exception e) {
    }
  };
  /**
   * Each manager from signOn goes here so signOff can disconnect it, even when a test fails
   * partway through.
   */
  List clients = new ArrayList ();

  ConnectionManager signOn (String name) throws IOException {
    // Signs on with an empty password.
    ConnectionManager cm = new ConnectionManager (gateway, name, "");
    cm.connect (null, 0);
    clients.add (cm);
    return cm;
  }

  @AfterEach
  void signOff () {
    for (Object o : clients) {
      ((ConnectionManager) o).disconnect ();
    }
  }

  @Test
  void nickNameIsResolvedOnTheServer () throws Exception {
    // Resolver entries set up what the server knows. "jdoe" has one match with a display name, and
    // "smith" gets two entries under the same key.
    Resolver.addEntry ("jdoe", new STObject ("jdoe", "John Doe"));
    Resolver.addEntry ("smith", new STObject ("asmith", "Ann Smith"));
    Resolver.addEntry ("smith", new STObject ("bsmith", "Bob Smith"));
    ConnectionManager cm = signOn ("me");
    assertEquals ("John Doe", BuddyUtils.findBuddyNickName (cm, "jdoe"));
    // A name with no entry gives null rather than an exception.
    assertNull (BuddyUtils.findBuddyNickName (cm, "nobody"));
    // Both "smith" entries come back, so resolveBuddies returns every match for a name.
    assertEquals (2, cm.resolveBuddies ("smith").length);
    // An empty name fails with an IOException whose message ends with the ReasonText for
    // Resolver.BAD_NAME.
    IOException e = assertThrows (IOException.class, () -> cm.resolveBuddies (""));
    assertTrue (e.getMessage ().endsWith (ReasonText.describe (Resolver.BAD_NAME)));
  }

  @Test
  void postsOfTheirTypeReachTheHandler () throws Exception {
    signOn ("me");
    PostService boss = new PostService ("boss");
    // Of the two posts, only the one with type 25 reaches the gateway. That is why messages holds
    // exactly one entry, with the sending service's name as sender.
    boss.sendPost (new Post (3, "other", "not for the client"), new String [] {"me"});
    boss.sendPost (new Post (25, "News", "meeting at 3"), new String [] {"me"});
    boss.close ();
    assertEquals (1, messages.size ());
    IMessage message = (IMessage) messages.get (0);
    assertEquals ("boss", message.getSender ());
    assertEquals ("meeting at 3", message.getMessage ());
  }

  @Test
  void transferEventsReachTheListeners (@TempDir File dir) throws Exception {
    ConnectionManager ann = signOn ("ann");
    ConnectionManager ben = signOn ("ben");
    List sent = new ArrayList ();
    List received = new ArrayList ();
    ann.addFileSessionListener (recorder (sent));
    ben.addFileSessionListener (recorder (received));
    File file = new File (dir, "plan.txt");
    Files.write (file.toPath (), "the plan".getBytes ());

    // sendFile returns the outgoing transfer, addressed to the named recipient.
    assertEquals ("ben", ann.sendFile ("ben", file).getRecipient ());
    // Ben's first logged event is the invitation, and its transfer is the incoming side.
    FileTransferBase in = invited (received, 0);
    assertEquals ("ann", in.getSender ());
    in.setSaveToDirectory (dir.toPath ().resolve ("in").toFile ());
    // The save directory has to exist, so "in" is created before accepting.
    in.getSaveToDirectory ().mkdirs ();
    // The test reads the saved file and both event lists right after accept, so the whole transfer
    // is expected to be finished by the time accept returns.
    in.accept ();
    assertEquals ("the plan", new String (Files.readAllBytes (dir.toPath ().resolve ("in/plan.txt"))));
    assertEquals ("[accepted, connected, beginTransfer, endTransfer]", names (sent));
    assertEquals ("[invitationReceived, connected, beginTransfer, endTransfer]", names (received));
    assertFalse (in.isConnected ());

    // Only sent is cleared. received still holds its four earlier events, so the second invitation
    // lands at index 4.
    sent.clear ();
    ann.sendFile ("ben", file);
    // Declining, even with an empty reason, shows up on the sender as a single "declined" event.
    invited (received, 4).decline ("");
    assertEquals ("[declined]", names (sent));
  }

  /**
   * Every IFileSessionListener call becomes an entry {method name, first argument} in events.
   */
  IFileSessionListener recorder (List events) {
    return (IFileSessionListener) Proxy.newProxyInstance (getClass ().getClassLoader (),
      new Class [] {IFileSessionListener.class}, (p, m, args) -> events.add (new Object [] {m.getName (), args [0]}));
  }

  /**
   * Returns the transfer of the invitation logged at index. A cast fails if that entry is not a
   * FileSessionInvitationEvent.
   */
  FileTransferBase invited (List events, int index) {
    return ((FileSessionInvitationEvent) ((Object []) events.get (index)) [1]).getFileTransfer ();
  }

  /**
   * Reduces the log to its method names, for example "[declined]".
   */
  String names (List events) {
    List names = new ArrayList ();
    for (Object e : events) {
      names.add (((Object []) e) [0]);
    }
    return names.toString ();
  }
}
