package com.bravirel.jbuddy.transfers;

import com.bravirel.jbuddy.AbstractSession;
import com.bravirel.jbuddy.BuddyList;
import com.bravirel.jbuddy.IBuddyList;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.filetransfer.FileSessionInvitationEvent;
import com.bravirel.jbuddy.link.Context;
import com.bravirel.jbuddy.link.Message;
import com.bravirel.jbuddy.link.Peer;
import com.bravirel.jbuddy.transfers.link.file.FileSession;
import com.bravirel.jbuddy.transfers.link.file.IncomingFileSession;

import java.io.IOException;
import java.net.Proxy;

/**
 * The JSC client. Instant messages, warnings and the requests of its peers
 * travel through its server as TransferMessages: the key is the verb, the
 * payload the text of the message or request.
 */
public class Host extends AbstractSession implements TransferClient {
	static final String MESSAGE = "message";
	static final String WARN = "warn";

	private final Context connection = new Context(this);
	private final IBuddyList reverseList = new BuddyList(this, IBuddyList.REVERSE_LIST);
	private JscServer server;
	private boolean secure;
	private int warningPercent;

	public Host(IGateway gateway, String screenName, String password) {
		super(gateway, 0);
		this.name = screenName;
		this.password = password;
		this.protocol = 99;
	}

	/** Signs on in the background; the gateway gets "online" or the error. */
	public boolean connect(String host, int port) {
		this.host = host;
		this.port = port;
		new ConnectThread(this, host, port).start();
		return true;
	}

	private void signOn(String host, int port) {
		try {
			server = JscServer.signOn(host, port, this);
			setConnected(true);
			fireEvent("connected", null);
			handleStatusChange(true);
		} catch (IOException e) {
			errorHandler.handleError(e);
		}
	}

	public void disconnect() {
		if (server != null)
			server.signOff(this);
		super.disconnect();
	}

	public Context getConnection() {
		return connection;
	}

	public Proxy getProxy() {
		return Proxy.NO_PROXY;
	}

	/** Sends a request of the peer to its remote end, tagged with the peer's id. */
	public void sendRequest(Peer peer, String verb, Message msg) throws IOException {
		msg.setId(peer.getId());
		send(verb, peer.getRemoteName(), msg.toString());
	}

	private void send(String key, String destination, String text) throws IOException {
		checkConnected();
		TransferMessage message = new TransferMessage();
		message.setKey(key);
		message.setOrigin(getName());
		message.setDestination(destination);
		message.setPayloadBytes(text.getBytes("UTF-8"));
		server.send(message);
	}

	/** Handles what the server hands over; address is the sender's as the server sees it. */
	void receive(TransferMessage message, String address) {
		try {
			String text = new String(message.getPayloadBytes(), "UTF-8");
			if (MESSAGE.equals(message.getKey())) {
				fireEvent(MESSAGE, RichMessage.create(this, IMessage.IM, message.getOrigin(), getName(), text));
			} else if (WARN.equals(message.getKey())) {
				warningPercent = Integer.parseInt(text);
				fireEvent(WARN, message.getOrigin());
			} else {
				connection.handleRequest(message.getOrigin(), Message.parse(text), address);
			}
		} catch (Exception e) {
			errorHandler.handleError(e);
		}
	}

	/** Makes the local peer for an offer of the given kind, or null for an unknown kind. */
	public Peer createPeer(Context context, Message msg) {
		if (!FileSession.PROTOCOL.getName().equals(msg.getKind()))
			return null;
		IncomingFileSession session = new IncomingFileSession(context, msg.getLabel());
		session.addListener(new IncomingTransferListener(this));
		return session;
	}

	public void sendMessage(IMessage message) throws IOException {
		send(MESSAGE, message.getRecipient(), message.getMessage());
	}

	public void warnUser(String sn, boolean anonymous) throws IOException {
		send(WARN, sn, String.valueOf(anonymous));
	}

	public int getWarningPercent() {
		return warningPercent;
	}

	public IBuddyList getReverseList() {
		return reverseList;
	}

	public void setSecure(boolean aS, boolean tls) {
		secure = aS;
	}

	public boolean isSecure() {
		return secure;
	}

	public int getMinPort() {
		return 1425;
	}

	public int getMaxPort() {
		return 14250;
	}

	static void connect(Host session, String host, int port) {
		session.signOn(host, port);
	}

	static void handleIncomingTransfer(Host session, IncomingFileSession transfer, String description) {
		IncomingFileTransfer fileTransfer = IncomingFileTransfer.create(session, transfer, description);
		session.getFileSessionListener().invitationReceived(new FileSessionInvitationEvent(session, fileTransfer));
	}
}
