package com.bravirel.jbuddy.msn;

import com.bravirel.jbuddy.AbstractSession;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.IMsnClient;
import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.conference.IConferenceService;
import com.bravirel.jbuddy.filetransfer.FileSessionInvitationEvent;
import com.bravirel.jbuddy.filetransfer.IFileSessionListener;
import com.bravirel.protocol.messenger.invite.ActivityInviteSession;
import com.bravirel.protocol.messenger.invite.FileInviteSession;
import com.bravirel.protocol.messenger.invite.InviteConnection;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/*!
 * @class ParseOptions
 *
 * The MSN client: conversations and conferences over switchboard sessions (MsnSession),
 * activities and file transfers by invitation. The notification and switchboard servers are not
 * rebuilt: signing on joins the invitation link of the stand-in, through which the clients of one
 * process reach each other.
 */
public class ParseOptions extends AbstractSession implements IMsnClient {
  public static int abortFlag;

  private InviteConnection link;
  private String passportUrl;
  private int transferPortLow;
  private int transferPortHigh;
  private final ActivityServiceImpl activityService = new ActivityServiceImpl(this);
  final MsnConferenceFactory conferences = new MsnConferenceFactory(this);
  final SessionList sessions = new SessionList();
  private final Hashtable conversations = new Hashtable();
  final Hashtable fileRequests = new Hashtable();

  public ParseOptions(IGateway gateway, String name, String password) {
    super(gateway, 0);
    this.name = name;
    this.password = password;
    this.protocol = 30;
  }

  /*! Signs on (host and port of the notification server are kept; the stand-in link needs none). */
  public boolean connect(String host, int port) throws IOException {
    this.host = host;
    this.port = port;
    link = new InviteConnection(this, name);
    link.addInvitationListener(new InvitationHandler(this, null));
    setConnected(true);
    fireEvent("connected", null);
    handleStatusChange(true);
    return true;
  }

  public void disconnect() {
    if (link != null)
      link.close();
    conferences.disconnectAll();
    super.disconnect();
  }

  /*! The local ports that incoming file transfers listen on. */
  public void setPortRange(int low, int high) {
    transferPortLow = low;
    transferPortHigh = high;
  }

  /*! Where PassportTicketFetcher asks first (unset: the service's own address). */
  public void setPassportUrl(String url) {
    passportUrl = url;
  }

  public String getPassportUrl() {
    return passportUrl;
  }

  public IMsnActivityService getActivityService() {
    return activityService;
  }

  public IConferenceService getConferenceService() {
    return conferences;
  }

  IMsnActivitySession createActivitySession(String to, int appId, String appName) throws IOException {
    checkConnected();
    return new ActivitySession(this, new ActivityInviteSession(link, to, appId, appName, true));
  }

  /*! An offer of the file to the buddy: invite() sends it. */
  public FileInviteTransfer createFileTransfer(String to, File file) throws IOException {
    checkConnected();
    return new FileInviteTransfer(new FileInviteSession(link, to, file));
  }

  /*! Sends the message to its recipient over the conversation with them. */
  public void sendMessage(IMessage message) throws IOException {
    checkConnected();
    MsnSession session = (MsnSession)conversations.get(message.getRecipient());
    if (session == null)
      session = conversation(MsnSession.nextId(), message.getRecipient());
    session.send("MSG", message.getMessage());
  }

  /*! Leaves the conversation with the buddy. */
  public void endConversation(String buddyName) {
    MsnSession session = (MsnSession)conversations.remove(buddyName);
    if (session != null)
      session.close();
  }

  private MsnSession conversation(long id, String buddy) {
    MsnSession session = new MsnSession(this, id);
    session.participants.addElement(buddy);
    sessions.add(session);
    conversations.put(buddy, session);
    return session;
  }

  /*! The buddy left the conversation. */
  void conversationEnded(String buddy) {
    conversations.remove(buddy);
  }

  /*! A switchboard message for the session of this id, or an invitation. */
  void receive(String from, long id, String command, Object body) {
    if (command.equals("RNG")) {
      MsnConference conference = new MsnConference(this, false);
      conference.invited(id, from, (String[])body);
      conferences.notifyInvitation(conference, conference.getOrCreateBuddy(from), ((String[])body)[0]);
      return;
    }
    if (command.equals("FILE")) {
      XmlLoader.receive(this, from, (Hashtable)body);
      return;
    }
    MsnSession session = sessions.getSession(id);
    if (session == null) {
      if (!command.equals("MSG"))
        return;
      session = conversation(id, from);
    }
    session.receive(from, command, body);
  }

  /*! A message of a conversation arrived. */
  void messageReceived(String from, String text) {
    fireEvent("message", RichMessage.create(this, IMessage.IM, from, name, text));
  }

  /*! The older file session pair: an incoming request to hand to the file listeners. */
  void fileRequest(XmlLoader request) throws IOException {
    IncomingFileSession session = new IncomingFileSession(this, request);
    getFileSessionListener().invitationReceived(new FileSessionInvitationEvent(this, session));
  }

  static int getTransferPortCount(ParseOptions c) {
    return c.transferPortHigh == 0 ? 0 : c.transferPortHigh - c.transferPortLow + 1;
  }

  static int getTransferPortLow(ParseOptions c) {
    return c.transferPortLow;
  }

  static int getTransferPortHigh(ParseOptions c) {
    return c.transferPortHigh;
  }

  static IFileSessionListener getFileSessionListener(ParseOptions c) {
    return c.getFileSessionListener();
  }

  static ActivityServiceImpl getActivityService(ParseOptions c) {
    return c.activityService;
  }
}
