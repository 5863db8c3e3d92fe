/*
 * Chat client that signs on by opening a YimConnection built from the given host, port and name.
 * The connection's overridden callbacks turn server traffic into session work: conference
 * invitations go to the conference factory, file offers are wrapped in a FileTransfer and handed
 * to the file session listener, and text becomes an HTML-parsed rich message passed to
 * handleIncoming. connect must succeed before sendMessage or sendFile, because both call
 * checkConnected first. disconnect closes the connection before the inherited disconnect runs.
 */
package com.bravirel.jbuddy.yim;

import com.bravirel.jbuddy.AbstractSession;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.conference.IConferenceService;
import com.bravirel.jbuddy.filetransfer.FileSessionInvitationEvent;
import com.bravirel.jbuddy.richcontent.HtmlContentParser;
import com.bravirel.protocol.yim.YimConferenceInvite;
import com.bravirel.protocol.yim.YimConnection;
import com.bravirel.protocol.yim.YimTransferSession;

import java.io.File;
import java.io.IOException;

/*!
 * The Yahoo client: it signs on with its name to the server at host:port. Messages, conference
 * invitations and file offers come in through its connection.
 */
public class YimClient extends AbstractSession implements ChatClient {

  private YimConnection connection;

  /**
   * Built with this client, so conference work done by the factory is tied back to it.
   */
  private final BuddyConferenceFactory conferences = new BuddyConferenceFactory(this);

  public YimClient(IGateway gateway, String name, String password) {
    super(gateway, 0);
    this.name = name;
    this.password = password;
  }

  public boolean connect(String host, int port) throws IOException {
    this.host = host;
    this.port = port;
    YimConnection c = new YimConnection(host, port, name) {
      protected void invitationReceived(YimConferenceInvite invite) {
        conferences.onInvite(invite);
      }

      protected void transferReceived(YimTransferSession session) {
        FileTransfer transfer = new FileTransfer(session, YimClient.this);
        getFileSessionListener().invitationReceived(new FileSessionInvitationEvent(YimClient.this, transfer));
      }

      protected void messageReceived(String from, String text) {
        // An incoming message is addressed from its sender to this client's own name.
        RichMessage message = RichMessage.create(YimClient.this, IMessage.IM, from, getName(), text);
        message.setParser(HtmlContentParser.getInstance());
        handleIncoming(message);
      }
    };
    // The field and the connected flag change only after open returns, so if open throws, connect
    // fails and leaves both as they were.
    c.open();
    connection = c;
    setConnected(true);
    fireEvent("connected", null);
    handleStatusChange(true);
    return true;
  }

  public YimConnection getConnection() {
    return connection;
  }

  /**
   * connection is still null when connect was never called or its open failed, hence the check.
   */
  public void disconnect() {
    if (connection != null)
      connection.close();
    super.disconnect();
  }

  public void sendMessage(IMessage message) throws IOException {
    checkConnected();
    connection.sendMessage(message.getRecipient(), message.getMessage());
  }

  /*! Offers the file to the user of this name. */
  public FileTransfer sendFile(String recipient, File file) throws IOException {
    checkConnected();
    // The offer is sent before the transfer is returned, so the caller gets a transfer that is
    // already under way.
    FileTransfer transfer = new FileTransfer(connection.createTransfer(recipient, file), this);
    transfer.invite();
    return transfer;
  }

  public IConferenceService getConferenceService() throws IOException {
    return conferences;
  }
}
