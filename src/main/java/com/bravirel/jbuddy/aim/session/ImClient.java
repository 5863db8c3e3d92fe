/*
 * Connects an AIM account through the ACC SDK and runs all work on the ACC session on one daemon
 * thread. Calls from other threads become SessionTasks in the tasks queue. run() takes those tasks
 * one at a time and, when none is waiting, pumps ACC events, which go to the ChatConferenceManager
 * or to the FileTransfer that owns the session. Sessions this client creates stay in made until
 * their first event, which then waits for the caller to register its conference or transfer.
 */
package com.bravirel.jbuddy.aim.session;

import com.aol.acc.AccEvents;
import com.aol.acc.AccException;
import com.aol.acc.AccFileXfer;
import com.aol.acc.AccFileXferSession;
import com.aol.acc.AccImSession;
import com.aol.acc.AccParticipant;
import com.aol.acc.AccParticipantProp;
import com.aol.acc.AccResult;
import com.aol.acc.AccSecondarySession;
import com.aol.acc.AccSecondarySessionState;
import com.aol.acc.AccSession;
import com.bravirel.jbuddy.AbstractSession;
import com.bravirel.jbuddy.IAimClient;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.conference.IConferenceService;
import com.bravirel.jbuddy.filetransfer.FileSessionInvitationEvent;
import com.bravirel.jbuddy.filetransfer.FileTransferBase;
import com.bravirel.jbuddy.richcontent.HtmlContentParser2;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * AIM client on AOL's client SDK (ACC). The ACC events and the session tasks
 * run on the client's ACC thread.
 */
public class ImClient extends AbstractSession implements IAimClient, AccEvents, Runnable {

  /**
   * The conference manager is made here, so getConferenceService returns it even before connect.
   */
  public ImClient (IGateway gateway, String screenName, String password) {
    super (gateway, 0);
    this.name = screenName;
    this.password = password;
    this.protocol = 10;
    conferences = new ChatConferenceManager (this);
  }

  /**
   * Signs on through ACC, which knows its own servers.
   */
  public boolean connect (String host, int port) throws IOException {
    // host and port are only stored; ACC signs on without them.
    this.host = host;
    this.port = port;
    session = new AccSession ();
    session.setEventListener (this);
    session.signOn (name);
    // session is assigned before the thread starts because run() reads it once on entry; as a
    // daemon the thread does not keep the JVM alive.
    accThread = new Thread (this, "ACC " + name);
    accThread.setDaemon (true);
    accThread.start ();
    setConnected (true);
    fireEvent ("connected", null);
    handleStatusChange (true);
    return true;
  }

  public void disconnect () {
    if (!isConnected ()) {
      return;
    }
    // Conferences and transfers are closed before signOff while the session still exists; the
    // transfer list is copied so the loop does not walk the live synchronized list.
    conferences.disconnectAll ();
    List copy = new ArrayList (pendingTransfers);
    for (Object o : copy) {
      ((FileTransfer) o).disconnect ();
    }
    try {
      session.signOff ();
    } catch (AccException e) {
      AimUtils.logError (e);
    }
    // Clearing accThread ends run()'s loop after its current pump or task. The queued tasks are
    // then cancelled but stay queued, so each waiting caller removes its own task, finds it
    // cancelled and throws InterruptedIOException.
    accThread = null;
    synchronized (tasks) {
      copy = new ArrayList (tasks);
    }
    for (Object o : copy) {
      ((SessionTask) o).cancel ();
    }
    super.disconnect ();
  }

  public IConferenceService getConferenceService () throws IOException {
    return conferences;
  }

  public void sendMessage (IMessage message) throws IOException {
    throw new IOException ("instant messages go through the conferences of this client");
  }

  /**
   * Puts the buddy into the group of the ACC buddy list, making the group when it is missing.
   */
  public boolean addBuddy (String buddyName, String nick, String group) throws IOException {
    // The lookup must finish before the insert, since InsertBuddyTask takes lookup.group; if the
    // lookup fails, runTask throws and no insert is tried.
    GroupLookupTask lookup = new GroupLookupTask (this, group);
    runTask (lookup);
    runTask (new InsertBuddyTask (this, buddyName, lookup.group));
    return super.addBuddy (buddyName, nick, group);
  }

  /**
   * Puts every buddy of the buddy list into its group of the ACC buddy list.
   */
  public void sendConfigToServer () throws IOException {
    // Two waited tasks per buddy; the first failure throws and leaves the remaining buddies
    // unsent.
    IBuddy [] buddies = buddyList.getBuddies ();
    for (int i = 0; i < buddies.length; i++) {
      GroupLookupTask lookup = new GroupLookupTask (this, buddies [i].getGroup ());
      runTask (lookup);
      runTask (new InsertBuddyTask (this, buddies [i].getName (), lookup.group));
    }
  }

  /**
   * The user's away message reaches the gateway as an auto response from the user;
   * nothing when the user is not away.
   */
  public void requestAwayMessage (String sn) throws IOException {
    checkConnected ();
    String text;
    try {
      text = session.getAwayMessage (sn);
    } catch (AccException e) {
      throw ioError (e);
    }
    if (text != null) {
      RichMessage im = RichMessage.create (this, IMessage.AUTO_RESPONSE, sn, getName (), text);
      // The away text is parsed as HTML.
      im.setParser (HtmlContentParser2.getInstance ());
      handleIncoming (im);
    }
  }

  public void warnUser (String serverName, boolean isAnonymous) throws IOException {
    checkConnected ();
    try {
      session.warnUser (serverName, isAnonymous);
    } catch (AccException e) {
      throw ioError (e);
    }
  }

  public int getWarningPercent () {
    // 0 until connect has made the session.
    return session == null ? 0 : session.getWarningLevel ();
  }

  /**
   * Offers the file or folder to the recipient.
   */
  public FileTransferBase sendFile (String recipient, File file) throws IOException {
    FileTransfer transfer = new FileTransfer (this, recipient, file);
    transfer.invite ();
    return transfer;
  }

  String toScreenName (String userName) {
    return normalizeName (userName);
  }

  void prepareSession () throws IOException {
    checkConnected ();
  }

  AccImSession createSession (String chatRoomName) throws AccException {
    // The new session joins made while made is locked, so awaitOwner on the ACC thread cannot look
    // for it before it is there.
    synchronized (made) {
      return (AccImSession) made (session.createImSession (chatRoomName));
    }
  }

  void acceptSession (AccSecondarySession secondarySession) throws IOException {
    runTask (new AcceptSessionTask (this, secondarySession));
  }

  void declineSession (AccSecondarySession secondarySession) throws IOException {
    runTask (new CancelProposalTask (this, secondarySession));
  }

  void closeSession (AccSecondarySession secondarySession) throws AccException {
    // Dropping it from made keeps a later event of this session from waiting in awaitOwner.
    made.remove (secondarySession);
    secondarySession.end ();
  }

  void inviteBuddy (AccImSession imSession, String buddyName, String message) throws AccException {
    imSession.invite (buddyName, message);
  }

  void sendMessage (AccImSession imSession, String text, boolean autoResponse) throws AccException {
    imSession.sendIm (text);
  }

  AccFileXferSession inviteFile (String userName, String localPath, String message) throws AccException {
    synchronized (made) {
      return (AccFileXferSession) made (session.sendFile (userName, localPath, message));
    }
  }

  void startSession (AccFileXferSession xferSession) throws AccException {
    xferSession.start ();
  }

  /**
   * Runs the task on the ACC thread and waits for it.
   */
  void runTask (SessionTask task) throws IOException {
    checkConnected ();
    // On the ACC thread the task runs at once: queuing it would leave this thread waiting for a
    // task only it can run, until TASK_TIMEOUT.
    if (Thread.currentThread () == accThread) {
      task.runAndNotify ();
    } else {
      // The task lock is held from enqueue to the check below, and wait releases it. run() takes
      // the same lock before removing the task, so afterwards the task is either still queued and
      // never started, or already taken by run().
      synchronized (task) {
        synchronized (tasks) {
          tasks.add (task);
        }
        try {
          // The wait ends on notify, on interrupt or after TASK_TIMEOUT (10000 ms); the queue
          // check then decides the outcome.
          task.wait (TASK_TIMEOUT);
        } catch (InterruptedException e) {
        }
        // a task still queued has not run: it never will
        synchronized (tasks) {
          if (tasks.remove (task)) {
            task.cancel ();
          }
        }
      }
    }
    // cancelled means the task never ran, through timeout or disconnect; otherwise error holds
    // what the task threw.
    if (task.cancelled) {
      throw new InterruptedIOException ();
    }
    if (task.error != null) {
      throw ioError (task.error);
    }
  }

  static IOException ioError (Throwable e) {
    // Keeps the message and chains the original as the cause.
    return (IOException) new IOException (e.getMessage ()).initCause (e);
  }

  /**
   * The ACC thread: runs the queued tasks, else the ACC events.
   */
  public void run () {
    // Read once, so the loop keeps pumping the session it started with.
    AccSession acc = session;
    // Ends when disconnect clears accThread or a later connect replaces it.
    while (accThread == Thread.currentThread ()) {
      SessionTask task = null;
      synchronized (tasks) {
        // Only peeks under the queue lock; the task is removed after its own lock is taken, the
        // order runTask relies on.
        if (!tasks.isEmpty ()) {
          task = (SessionTask) tasks.get (0);
        }
      }
      if (task == null) {
        try {
          // With no task queued, ACC events are pumped for one pass and the queue is checked
          // again; an interrupt ends the thread.
          acc.pump (20);
        } catch (InterruptedException e) {
          return;
        }
        continue;
      }
      synchronized (task) {
        synchronized (tasks) {
          tasks.remove (task);
        }
        // A task that a timed-out caller cancelled between the peek and this lock is dropped
        // without running.
        if (!task.cancelled) {
          task.runAndNotify ();
        }
      }
    }
  }

  public void onSecondarySessionStateChange (AccSecondarySession s, AccSecondarySessionState state, AccResult result) {
    try {
      // This runs on the ACC thread, so any wait here also holds back every other event and queued
      // task.
      awaitOwner (s);
      if (s instanceof AccImSession) {
        conferences.onSessionStateChanged ((AccImSession) s, state, result);
        return;
      }
      AccFileXferSession xferSession = (AccFileXferSession) s;
      // The incoming transfer goes into pendingTransfers before the listener hears of it, so
      // findTransfer finds it for the session's later events.
      if (state == AccSecondarySessionState.ReceivedProposal) {
        FileTransfer transfer = new FileTransfer (this, xferSession);
        transfer.setDescription (HtmlContentParser2.getInstance ().parse (xferSession.getInvitation ()).toString ());
        pendingTransfers.add (transfer);
        getFileSessionListener ().invitationReceived (new FileSessionInvitationEvent (this, transfer));
        return;
      }
      FileTransfer transfer = findTransfer (xferSession);
      if (transfer != null) {
        transfer.onSessionStateChanged (state, result);
        // Incoming transfers start once their session is Online; outgoing ones are not started
        // here.
        if (state == AccSecondarySessionState.Online && !transfer.isOutgoing ()) {
          transfer.start ();
        }
      }
    } catch (Exception e) {
      // Errors go to the error handler rather than back into ACC's event dispatch, as in every
      // handler below.
      errorHandler.handleError (e);
    }
  }

  public void onImReceived (AccImSession s, AccParticipant sender, String text) {
    ChatConference conference = conferences.findConference (s);
    if (conference != null) {
      try {
        conference.onMessage (sender, text);
      } catch (Exception e) {
        errorHandler.handleError (e);
      }
    }
  }

  public void onParticipantJoined (AccImSession s, AccParticipant participant) {
    ChatConference conference = conferences.findConference (s);
    try {
      if (conference != null) {
        conference.addParticipant (participant);
      }
    } catch (Exception e) {
      errorHandler.handleError (e);
    }
  }

  public void onParticipantChange (AccImSession s, AccParticipant oldPart, AccParticipant newPart, AccParticipantProp prop) {
    ChatConference conference = conferences.findConference (s);
    try {
      if (conference != null) {
        conference.onParticipantUpdated (oldPart, newPart, prop);
      }
    } catch (Exception e) {
      errorHandler.handleError (e);
    }
  }

  public void onParticipantLeft (AccImSession s, AccParticipant participant, AccResult result, String reason) {
    ChatConference conference = conferences.findConference (s);
    try {
      if (conference != null) {
        conference.onParticipantLeft (participant, result, s.getChatRoomName (), reason);
      }
    } catch (Exception e) {
      errorHandler.handleError (e);
    }
  }

  public void onInviteResult (AccImSession s, String userName, AccResult result) {
    ChatConference conference = conferences.findConference (s);
    try {
      if (conference != null) {
        conference.onInviteResult (userName, result.ordinal (), result);
      }
    } catch (Exception e) {
      errorHandler.handleError (e);
    }
  }

  public void onFileXferStart (AccFileXferSession s, AccFileXfer xfer) {
    FileTransfer transfer = findTransfer (s);
    try {
      if (transfer != null) {
        transfer.onFileStarted (xfer);
      }
    } catch (Exception e) {
      errorHandler.handleError (e);
    }
  }

  public void onFileXferProgress (AccFileXferSession s, AccFileXfer xfer) {
    FileTransfer transfer = findTransfer (s);
    try {
      if (transfer != null) {
        transfer.onProgress (xfer);
      }
    } catch (Exception e) {
      errorHandler.handleError (e);
    }
  }

  public void onFileXferComplete (AccFileXferSession s, AccFileXfer xfer, AccResult result) {
    FileTransfer transfer = findTransfer (s);
    try {
      if (transfer != null) {
        transfer.onFileDone (xfer, result);
      }
    } catch (Exception e) {
      errorHandler.handleError (e);
    }
  }

  FileTransfer findTransfer (AccFileXferSession xferSession) {
    // A synchronized list must be locked by hand while iterated; transfers match by identity of
    // their ACC session.
    synchronized (pendingTransfers) {
      for (Object o : pendingTransfers) {
        if (((FileTransfer) o).xferSession == xferSession) {
          return (FileTransfer) o;
        }
      }
    }
    return null;
  }

  private AccSecondarySession made (AccSecondarySession s) {
    made.add (s);
    return s;
  }

  // the first event of a session this client made waits until its caller holds the session
  private void awaitOwner (AccSecondarySession s) throws InterruptedException {
    // Only the first event of a made session waits: it is removed here, so later events and
    // sessions proposed by others return at once.
    synchronized (made) {
      if (!made.remove (s)) {
        return;
      }
    }
    // Polls up to 200 times at 10 ms, about 2 s, for the owner to be registered; after that the
    // event goes on anyway.
    for (int i = 0; i < 200; i++) {
      if (s instanceof AccImSession ? conferences.findConference ((AccImSession) s) != null
          : findTransfer ((AccFileXferSession) s) != null) {
        return;
      }
      Thread.sleep (10);
    }
  }

  /**
   * Milliseconds a caller waits for its task: 10 s.
   */
  static final long TASK_TIMEOUT = 10000;

  AccSession session;
  /**
   * Incoming transfers are added here on their proposal; findTransfer searches this list by ACC
   * session.
   */
  List pendingTransfers = Collections.synchronizedList (new ArrayList ());
  ChatConferenceManager conferences;
  /**
   * volatile so run() sees disconnect clearing it.
   */
  private volatile Thread accThread;
  /**
   * FIFO queue of tasks for the ACC thread, guarded by its own lock; run() takes the head first.
   */
  private final List tasks = new LinkedList ();
  /**
   * Sessions this client created whose first event has not yet been handled.
   */
  private final Set made = Collections.synchronizedSet (new HashSet ());
}
