/*
 * Adapts a messaging-framework Session to the gateway's session interface under protocol 80.
 * openSession creates the framework session, attaches forwarding listeners and opens it. Those
 * listeners call the static methods below, which translate framework events into gateway events
 * through fireEvent. Sending a message and ending a chat go straight to the held session, so they
 * need openSession to have run first.
 */
package com.bravirel.jbuddy.protocol;

import com.bravirel.core.framework.Session;
import com.bravirel.core.framework.events.ChatEvent;
import com.bravirel.core.framework.events.ConnectionEvent;
import com.bravirel.core.framework.events.MessageEvent;
import com.bravirel.core.framework.events.NotificationEvent;
import com.bravirel.jbuddy.AbstractSession;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;

import java.io.IOException;

/*!
 * The protocol-80 client: a session of the messaging framework whose connection, message, conversation and
 * notification events reach the gateway through the Forwarding* listeners.
 */
public class EventDispatcher extends AbstractSession implements SessionHandle {
  private Session session;
  private boolean secure;

  public EventDispatcher(IGateway gateway, String name, String password) {
    super(gateway, 0);
    this.name = name;
    this.password = password;
    this.protocol = 80;
  }

  public void setLoginName(String id) {
    name = id;
  }

  public String getLoginName() {
    return name;
  }

  public void setSecure(boolean aS, boolean tls) {
    secure = aS;
  }

  public boolean isSecure() {
    return secure;
  }

  /**
   * The listeners are attached before open, so events raised while opening already reach the
   * gateway. The null tag only selects the package constructors of the forwarding classes.
   */
  public void openSession(String servername) throws IOException {
    Session s = new Session(name);
    EmptyCallbackHolder tag = null;
    s.addConnectionListener(new ForwardingConnectionListener(this, tag));
    s.addMessageListener(new ForwardingEventListener(this, tag));
    s.addNotificationListener(new ForwardingNotifier(this, tag));
    session = s;
    s.open(servername);
  }

  /**
   * The server name is built as host:port, for example "example.net:5050".
   */
  public boolean connect(String host, int port) throws IOException {
    this.host = host;
    this.port = port;
    openSession(host + ":" + port);
    return true;
  }

  /**
   * The session is closed but kept, so getSessionId still returns its id afterwards.
   */
  public void disconnect() {
    if (session != null)
      session.close();
  }

  public String getSessionId() {
    return session == null ? null : session.getId();
  }

  public void endConversation(String buddyName) {
    if (session != null)
      session.endChat(buddyName);
  }

  public void sendMessage(IMessage message) throws IOException {
    checkConnected();
    // checkConnected runs first; without an opened session the call would fail on a null field.
    session.send(message.getRecipient(), message.getMessage());
  }

  static void connectionChanged(EventDispatcher d, ConnectionEvent event) {
    // On connect the order is connection state, then the "connected" event, then status. A
    // disconnect only updates the connection state.
    if (event.isConnected()) {
      d.handleConnectionChange(true);
      d.fireEvent("connected", null);
      d.handleStatusChange(true);
    } else {
      d.handleConnectionChange(false);
    }
  }

  static void messageReceived(EventDispatcher d, MessageEvent event) {
    d.fireEvent("message", RichMessage.create(d, IMessage.IM, event.getFrom(), event.getTo(), event.getText()));
  }

  static void messageSent(EventDispatcher d, MessageEvent event) {
    d.fireEvent("messageSent", RichMessage.create(d, IMessage.IM, event.getFrom(), event.getTo(), event.getText()));
  }

  static void messageFailed(EventDispatcher d, MessageEvent event) {
    // Failures are reported as ERROR messages whose text is the framework's reason rather than the
    // message body.
    d.fireEvent("messageFailed", RichMessage.create(d, IMessage.ERROR, event.getFrom(), event.getTo(), event.getReason()));
  }

  static void chatOpened(EventDispatcher d, ChatEvent event) {
    d.fireEvent("chatOpened", event.getParticipant());
  }

  static void chatUpdated(EventDispatcher d, ChatEvent event) {
    d.fireEvent("chatUpdated", event.getParticipant());
  }

  static void chatClosed(EventDispatcher d, ChatEvent event) {
    d.fireEvent("chatClosed", event.getParticipant());
  }

  static void notificationReceived(EventDispatcher d, NotificationEvent event) {
    // Joins type and text with one space, for example "typing hello".
    d.fireEvent("notification", event.getType() + " " + event.getText());
  }
}
