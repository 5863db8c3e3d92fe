/*
 * Implements the ICQ client over two sessions opened to the same host and port. A codec Session2,
 * keyed by the numeric user id, carries instant messages and file offers. A ServerSession carries
 * room invitations, info packets and the status. connect opens both in that order before the
 * client is marked connected, and disconnect closes the rooms, then the server session, then the
 * codec session. ConferenceRoom reaches the server session and the manager through the static
 * accessors at the end.
 */
package com.bravirel.jbuddy.icq.impl;

import com.bravirel.codec.Attribute;
import com.bravirel.codec.ByteReader;
import com.bravirel.codec.ChannelConfig;
import com.bravirel.codec.ConnectionSettings;
import com.bravirel.codec.Message2;
import com.bravirel.codec.PageCacheEntry;
import com.bravirel.codec.Session2;
import com.bravirel.core.codec.CodecException;
import com.bravirel.core.codec.ServerSession;
import com.bravirel.jbuddy.AbstractSession;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.conference.IConferenceService;
import com.bravirel.jbuddy.filetransfer.FileSessionInvitationEvent;
import com.bravirel.jbuddy.icq.ChatClient;

import java.io.File;
import java.io.IOException;

/*!
 * The ICQ client: its user id is its name. Messages and files go through the codec session at the server's
 * address; rooms, invitations and the status through the server session there.
 */
public class ChatSession extends AbstractSession implements ChatClient {

  /**
   * Null until connect reaches it. ConferenceRoom uses its address to join rooms.
   */
  private ServerSession connection;

  /**
   * Set only after its connect returns, so a failed codec connect leaves this null and disconnect
   * skips it.
   */
  private Session2 files;

  private final ConferenceManager conferenceManager = new ConferenceManager(this);

  public ChatSession(IGateway gateway, String name, String password) {
    super(gateway, 0);
    this.name = name;
    this.password = password;
    this.protocol = 20;
  }

  public boolean connect(String host, int port) throws IOException {
    this.host = host;
    this.port = port;
    // name must parse as an integer user id, or NumberFormatException is thrown before anything is
    // connected.
    Session2 s = new Session2(Integer.parseInt(name), name) {
      // Each incoming page entry is announced as a file invitation with a new
      // IncomingFileTransfer, and only then gets the default handling.
      protected void fireEntry(PageCacheEntry page) {
        IncomingFileTransfer transfer = new IncomingFileTransfer(ChatSession.this, page);
        getFileSessionListener().invitationReceived(new FileSessionInvitationEvent(ChatSession.this, transfer));
        super.fireEntry(page);
      }

      protected void fireInvoke(int id, Attribute attribute) {
        try {
          // The attribute bytes are read as a Message2 and its values joined into one text. The
          // text is fired as an IM whose sender is the numeric id and whose recipient is this
          // client.
          String text = new Message2(new ByteReader(attribute.getData())).joinValues();
          fireEvent("message", RichMessage.create(ChatSession.this, IMessage.IM, String.valueOf(id), getName(), text));
        } catch (IOException e) {
          // A message that cannot be decoded is reported but still reaches the default handling
          // below.
          errorHandler.handleError(e);
        }
        super.fireInvoke(id, attribute);
      }
    };
    ConnectionSettings settings = new ConnectionSettings();
    settings.setClientName(getClass().getName());
    settings.setServer(host, port);
    s.setSettings(settings);
    s.connect();
    files = s;
    ServerSession c = new ServerSession(name);
    c.setHandler(new ConferenceInviteHandler(this));
    c.addInfoListener(new InfoPacketHandler(this));
    connection = c;
    try {
      // If opening fails, the CodecException becomes an IOException carrying only its message. The
      // codec session stays open and the client is not marked connected.
      c.open(host + ":" + port);
    } catch (CodecException e) {
      throw new IOException(e.getMessage());
    }
    setConnected(true);
    fireEvent("connected", null);
    handleStatusChange(true);
    return true;
  }

  public void disconnect() {
    // Rooms are closed first, while the server session they were reached through is still open.
    conferenceManager.disconnectAll();
    if (connection != null)
      connection.close();
    if (files != null)
      files.dispose();
    super.disconnect();
  }

  public void sendMessage(IMessage message) throws IOException {
    checkConnected();
    // Instant messages go over the codec session with a default ChannelConfig, not over the server
    // session.
    files.send(message.getRecipient(), new Message2(message.getMessage()), new ChannelConfig());
  }

  /*! Offers the file to the user of this id. */
  public OutgoingFileTransfer sendFile(String recipient, File file) throws IOException {
    checkConnected();
    // The recipient must be a numeric id. The stored file is offered at once, and the returned
    // transfer reports its progress through the file session listener.
    OutgoingFileTransfer transfer = new OutgoingFileTransfer(this, files.createStoredFile(Integer.parseInt(recipient), file));
    transfer.invite();
    return transfer;
  }

  public void sendConfigToServer() throws IOException {
    checkConnected();
    try {
      // Setting the status to its current value is all this sends to the server.
      connection.setStatus(connection.getStatus());
    } catch (CodecException e) {
      throw new IOException(e.getMessage());
    }
  }

  public IConferenceService getConferenceService() throws IOException {
    return conferenceManager;
  }

  static ServerSession getConnection(ChatSession client) {
    return client.connection;
  }

  static ConferenceManager getConferenceManager(ChatSession client) {
    return client.conferenceManager;
  }
}
