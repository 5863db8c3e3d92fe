package com.bravirel.jbuddy.groupchat;

import com.bravirel.jbuddy.AbstractSession;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.IJabberClient;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.conference.IConferenceService;
import com.bravirel.jbuddy.richcontent.RichContent;
import com.bravirel.jbuddy.richcontent.XmlContentParser;
import com.bravirel.messaging.AccountProfile;

import java.io.IOException;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.XHTMLManager;
import org.jivesoftware.smackx.muc.MultiUserChat;

/*!
 * @class ChatUtil
 *
 * The Jabber client over Smack (the class IClientFactory type 20 makes when the Jabber library
 * is chosen; protocol 50), and the helpers its conferences use.
 */
public class ChatUtil extends AbstractSession implements IJabberClient
{
	static final boolean debugFlag = false;

	static void throwIOException(XMPPException e) throws IOException {
		IOException ioe = new IOException(e.getMessage());
		ioe.initCause(e);
		throw ioe;
	}

	/*! The rich content of the message's XHTML body, null when it has none that reads. */
	static RichContent getRichContent(Message msg) {
		Iterator bodies = XHTMLManager.getBodies(msg);
		if (bodies == null || !bodies.hasNext())
			return null;
		try {
			return XmlContentParser.getInstance().parse((String)bodies.next());
		} catch (IOException e) {
			return null;
		}
	}

	private XMPPConnection xmppConnection;
	private Timer keepAliveTimer;
	private Account conferences;
	private String resourceName = "Smack";
	private boolean secure;
	private boolean verify;
	private boolean useXMPP = true;

	public ChatUtil(IGateway gateway, String name, String password) {
		super(gateway, 1000);
		this.protocol = 50;
		this.name = name;
		this.password = password;
		this.conferences = new Account(this);
	}

	public ChatUtil(IGateway gateway, AccountProfile profile) {
		super(gateway, profile);
		this.keepAlive = 1000;
		this.protocol = 50;
		this.conferences = new Account(this);
	}

	/*! Sign on as name (user@server) to the server at host:port. */
	public boolean connect(String host, int port) throws IOException {
		this.host = host;
		this.port = port;
		int at = name.indexOf('@');
		ConnectionConfiguration config = new ConnectionConfiguration(host, port,
				at < 0 ? host : name.substring(at + 1));
		config.setTLSEnabled(secure);
		config.setVerifyChainEnabled(verify);
		config.setSASLAuthenticationEnabled(useXMPP);
		try {
			xmppConnection = new XMPPConnection(config);
			xmppConnection.login(at < 0 ? name : name.substring(0, at), password, resourceName);
		} catch (XMPPException e) {
			if (xmppConnection != null)
				xmppConnection.close();
			throwIOException(e);
		}
		MultiUserChat.addInvitationListener(xmppConnection, conferences);
		setConnected(true);
		keepAliveTimer = new Timer(true);
		keepAliveTimer.schedule(new TimerTask() {
			public void run() {
				sendKeepAlive();
			}
		}, getInterval(), getInterval());
		fireEvent("connected", null);
		handleStatusChange(true);
		return true;
	}

	public void disconnect() {
		conferences.disconnectAll();
		if (keepAliveTimer != null)
			keepAliveTimer.cancel();
		if (xmppConnection != null)
			xmppConnection.close();
		super.disconnect();
	}

	/*!
	 * An XMPP ping (every second while connected). Its answer also wakes Smack 2.2.1's listener
	 * thread, which can go to sleep on a packet that came in just before.
	 */
	public void sendKeepAlive() {
		if (!isConnected())
			return;
		IQ ping = new IQ() {
			public String getChildElementXML() {
				return "<ping xmlns='urn:xmpp:ping'/>";
			}
		};
		ping.setTo(xmppConnection.getServiceName());
		xmppConnection.sendPacket(ping);
	}

	public XMPPConnection getXMPPConnection() {
		return xmppConnection;
	}

	public IConferenceService getConferenceService() {
		return conferences;
	}

	public void sendMessage(IMessage message) throws IOException {
		checkConnected();
		Message msg = new Message(message.getRecipient(), Message.Type.CHAT);
		msg.setBody(message.getMessage());
		xmppConnection.sendPacket(msg);
	}

	public String getResourceName() {
		return resourceName;
	}

	public boolean setResourceName(String name) {
		if (isConnected())
			return false;
		resourceName = name;
		return true;
	}

	/*! TLS when the server offers it, and whether its certificate chain is verified. */
	public void setSecure(boolean tls, boolean verifyChain) {
		secure = tls;
		verify = verifyChain;
	}

	public boolean isSecure() {
		return secure;
	}

	/*! XMPP sign-on (SASL) or the older Jabber one. */
	public boolean setUseXMPP(boolean b) {
		if (useXMPP == b)
			return false;
		useXMPP = b;
		return true;
	}

	public boolean isUseXMPP() {
		return useXMPP;
	}

	/*! Store the buddy list in the roster on the server. */
	public void sendConfigToServer() throws IOException {
		checkConnected();
		IBuddy[] buddies = buddyList.getBuddies();
		try {
			for (int i = 0; i < buddies.length; i++) {
				String group = buddies[i].getGroup();
				xmppConnection.getRoster().createEntry(buddies[i].getName(), buddies[i].getNickName(),
						group == null ? null : new String[] { group });
			}
		} catch (XMPPException e) {
			throwIOException(e);
		}
	}
}
