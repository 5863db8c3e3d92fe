/*
 * Talks to the AIM and ICQ gateway, whose events arrive through package-private callbacks below.
 * Most callbacks only log at debug level. Warnings update warningPercent, errors and exceptions go
 * to the error handler, and instant messages become RichMessages passed to handleIncoming.
 * Messages, warnings and the buddy config go out through connection, which exists only after
 * onConnect.
 */
package com.bravirel.jbuddy.chat;

import com.bravirel.jbuddy.BuddySession;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.conference.IConferenceService;
import com.bravirel.jbuddy.richcontent.PlainTextParser2;
import com.bravirel.jbuddy.richcontent.RichContentCodec;
import com.bravirel.messaging.AccountProfile;
import com.bravirel.protocol.gateway.GatewayConnection;
import com.bravirel.protocol.gateway.GatewayError;
import com.bravirel.protocol.gateway.GatewayFeature;
import com.bravirel.protocol.gateway.GatewayObject;
import com.bravirel.protocol.gateway.GatewayStatus;
import com.bravirel.protocol.gateway.ParseOptions;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;

/**
 * The client of the AIM and ICQ gateway: it signs on through a GatewayConnection, whose
 * GatewayListener calls it back, sends and receives messages and warnings and holds the
 * chat rooms of its ConferenceManager.
 */
public abstract class BaseChatSession extends BuddySession {

  static final boolean controlFlag = false;
  static final boolean announceLines = false;

  GatewayConnection connection;
  ConferenceManager conferenceManager;
  int warningPercent;

  public BaseChatSession(IGateway gateway, int type, String name, String password) {
    super(gateway, 0);
    // type becomes the protocol code of this session.
    protocol = type;
    this.name = name;
    this.password = password;
    initSession();
    conferenceManager = new ConferenceManager(this);
  }

  public BaseChatSession(IGateway gateway, AccountProfile account) {
    super(gateway, account);
    initSession();
    conferenceManager = new ConferenceManager(this);
  }

  /** Sets up the logger of the client class. */
  protected abstract void initSession();

  protected void onConnect(String host, int port) throws IOException {
    // A new connection and listener are made for each connect; the status turns online only if
    // connect returns without throwing.
    connection = new GatewayConnection(new GatewayListener(this));
    connection.connect(host, port, getName(), getPassword());
    handleStatusChange(true);
  }

  protected void onDisconnected() {
    // Conferences are closed first, while the connection is still open.
    conferenceManager.disconnectAll();
    connection.close();
  }

  public IConferenceService getConferenceService() {
    return conferenceManager;
  }

  public void sendMessage(IMessage message) throws IOException {
    checkConnected();
    // Rich content is encoded with RichContentCodec before getMessage is read. A failure is only
    // logged, and the message still goes out with its text as it stands.
    try {
      if (message.getRichContent() != null)
        ((RichMessage) message).encodeContent(RichContentCodec.getInstance());
    } catch (Exception ex) {
      getLogger().warn(ex);
    }
    connection.sendMessage(message.getRecipient(), message.getMessage(), message.isAutoResponse());
  }

  public void sendConfigToServer() throws IOException {
    checkConnected();
    // One line per entry; for example, mode M and group Friends holding alice and bob give "m M\ng
    // Friends\nb alice\nb bob\n".
    StringBuffer config = new StringBuffer("m ").append(getPermitMode()).append('\n');
    for (Enumeration groups = buddyList.getListOfGroups(); groups.hasMoreElements();) {
      String group = (String) groups.nextElement();
      config.append("g ").append(group).append('\n');
      for (Enumeration e = buddyList.getBuddiesInGroup(group); e.hasMoreElements();)
        config.append("b ").append(((IBuddy) e.nextElement()).getName()).append('\n');
    }
    connection.setConfig(config.toString());
  }

  public void warnUser(String serverName, boolean isAnonymous) throws IOException {
    checkConnected();
    connection.warn(serverName, isAnonymous);
  }

  public int getWarningPercent() {
    return warningPercent;
  }

  void listUpdated(String name, List list) {
    getLogger().debug(name + list);
  }

  void listRemoved(String name, List list) {
    getLogger().debug(name + list);
  }

  void nameChanged(String name, String newName) {
    getLogger().debug(name + newName);
  }

  void errorReceived(GatewayError error) {
    errorHandler.handleError(new IOException(error.toString()));
  }

  void exceptionOccurred(Exception exception) {
    errorHandler.handleError(exception);
  }

  void statusListReceived(GatewayStatus status, List list) {
    getLogger().debug(list);
  }

  // a warning: the new level, who warned (empty when anonymous)
  void warningReceived(int level, String warner, boolean anonymous) {
    // Only the level is kept; getWarningPercent returns 0 until the first warning.
    warningPercent = level;
  }

  // an instant message: sender, text, auto response
  void imReceived(String sender, String text, boolean autoResponse) {
    RichMessage im = RichMessage.create(this, autoResponse ? IMessage.AUTO_RESPONSE : IMessage.IM, sender, getName(), text);
    // Gateway text is parsed as plain text.
    im.setParser(PlainTextParser2.getInstance());
    handleIncoming(im);
  }

  void objectReceived(String name, GatewayObject object) {
    getLogger().debug(name);
  }

  void toggled(String name, boolean flag) {
    getLogger().debug(name);
  }

  void textReceived(String text) {
    getLogger().debug(text);
  }

  void infoReceived(ParseOptions options) {
    getLogger().debug(options);
  }

  void featureReceived(String name, GatewayFeature feature) {
    getLogger().debug(name);
  }
}
