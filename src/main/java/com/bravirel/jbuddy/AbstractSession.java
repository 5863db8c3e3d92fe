package com.bravirel.jbuddy;

import com.bravirel.config2.Config;
import com.bravirel.config2.ConnectionWrapper;
import com.bravirel.config2.ListenerDispatcher;
import com.bravirel.config2.Logger;
import com.bravirel.jbuddy.conference.IConferenceService;
import com.bravirel.jbuddy.filetransfer.IFileSessionListener;
import com.bravirel.messaging.AccountProfile;
import com.bravirel.messaging.MsgClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

/*!
 * @class AbstractSession
 *
 * The base of every client: the connection to the server, the keep-alive, the buddy, permit
 * and deny lists, and the events it hands to its IGateway.
 */
public abstract class AbstractSession implements IClient, KeepAliveHandler, MsgClient {
  protected final IGateway gateway;
  protected final IGateway errorHandler;
  protected AccountProfile profile;
  protected String name;
  protected String password;
  protected String nickName;
  protected int protocol;
  protected int keepAlive;
  protected ConnectionWrapper connection;
  protected Socket socket;
  protected int retryCount;
  protected boolean blocked;
  protected long timestamp;
  protected String host;
  protected int port;
  protected Logger logger;
  protected IBuddyList buddyList = new BuddyList(this, IBuddyList.BUDDY_LIST);
  protected IBuddyList permitList = new BuddyList(this, IBuddyList.PERMIT_LIST);
  protected IBuddyList denyList = new BuddyList(this, IBuddyList.DENY_LIST);
  protected int permitMode = IBuddyList.PERMIT_ALL;
  private final ListenerDispatcher fileListeners = new ListenerDispatcher(IFileSessionListener.class);
  private volatile boolean connected;
  private volatile boolean online;
  private KeepAliveThread keepAliveThread;

  /*!
   * A client for the account: its protocol is the profile's cipher key, it signs on with the
   * profile's e-mail and password.
   */
  public AbstractSession(IGateway gateway, AccountProfile profile) {
    this(gateway, 0);
    this.profile = profile;
    this.protocol = profile.getCipherKey();
    this.name = profile.getEmail();
    this.password = profile.getPassword();
    this.nickName = profile.getNickname();
  }

  /*!
   * A client that sends a keep-alive every keepAlive milliseconds while connected (0: none).
   */
  public AbstractSession(IGateway gateway, int keepAlive) {
    this.gateway = gateway;
    this.errorHandler = gateway;
    this.keepAlive = keepAlive;
    this.profile = new AccountProfile();
  }

  public Logger getLogger() {
    if (logger == null)
      logger = Logger.getLogger(getClass());
    return logger;
  }

  public int getProtocol() {
    return protocol;
  }

  public String getName() {
    return name;
  }

  public String getPassword() {
    return password;
  }

  public String getNickName() {
    return nickName != null ? nickName : name;
  }

  public boolean setNickName(String nick) throws IOException {
    nickName = nick;
    fireEvent("nick", nick);
    return true;
  }

  public String normalizeName(String name) {
    return Config.normalize(name);
  }

  /*!
   * Open the connection to the server and start the keep-alive.
   */
  public boolean connect(String host, int port) throws IOException {
    this.host = host;
    this.port = port;
    for (int attempt = 0; socket == null || socket.isClosed(); attempt++) {
      try {
        socket = new Socket(host, port);
      } catch (IOException e) {
        if (attempt >= retryCount)
          throw e;
      }
    }
    connection = new ConnectionWrapper(socket);
    setConnected(true);
    if (keepAlive > 0) {
      keepAliveThread = new KeepAliveThread(this);
      keepAliveThread.start();
    }
    fireEvent("connected", null);
    return true;
  }

  public void disconnect() {
    if (isConnected())
      handleConnectionChange(false);
  }

  public ConnectionWrapper getConnection() {
    return connection;
  }

  /*! How many more times connect() tries when the server cannot be reached. */
  public void setRetryCount(int count) {
    retryCount = Math.min(count, MAX_RETRIES);
  }

  public String getHost() {
    return host;
  }

  public Socket getSocket() {
    return socket;
  }

  public boolean isConnected() {
    return connected;
  }

  protected void setConnected(boolean connected) {
    this.connected = connected;
  }

  public boolean isOnline() {
    return online;
  }

  public void setOnline(boolean v) {
    handleStatusChange(v);
  }

  public int getStatusCode() {
    return isOnline() ? STATE_ONLINE : STATE_OFFLINE;
  }

  public void checkConnected() throws IOException {
    if (!isConnected())
      throw new IOException("not connected");
  }

  /*! The session signed on (true) or off (false). */
  protected synchronized void handleStatusChange(boolean status) {
    if (online == status)
      return;
    online = status;
    fireEvent(status ? "online" : "offline", null);
  }

  /*! The connection came up (true) or was lost or closed (false). */
  protected synchronized void handleConnectionChange(boolean connect) {
    if (connect) {
      setConnected(true);
      return;
    }
    if (keepAliveThread != null) {
      keepAliveThread.running = false;
      keepAliveThread.interrupt();
      keepAliveThread = null;
    }
    handleStatusChange(false);
    setConnected(false);
    try {
      if (socket != null)
        socket.close();
    } catch (IOException e) {
    }
    fireEvent("disconnected", null);
  }

  public long getInterval() {
    return keepAlive;
  }

  /*!
   * Write a line break to the server; a connection that can no longer be written is closed.
   * Protocols with their own keep-alive packet override it.
   */
  public void sendKeepAlive() {
    if (!isConnected())
      return;
    try {
      OutputStream out = socket.getOutputStream();
      out.write('\r');
      out.write('\n');
      out.flush();
    } catch (IOException e) {
      errorHandler.handleError(e);
      handleConnectionChange(false);
    }
  }

  /*! Hand an event to the gateway. */
  protected void fireEvent(String event, Object data) {
    gateway.handleEvent(this, event, data);
  }

  public IBuddyList getBuddyList() {
    return buddyList;
  }

  public IBuddyList getPermitList() {
    return permitList;
  }

  public IBuddyList getDenyList() {
    return denyList;
  }

  public boolean addBuddy(String name, String nick, String group) throws IOException {
    return buddyList.addBuddyToList(name, group, nick);
  }

  public boolean removeBuddy(String name, String group) throws IOException {
    return ((BuddyList) buddyList).removeBuddy(name, group);
  }

  public boolean addPermit(String name, String nick, String group) throws IOException {
    return permitList.addBuddyToList(name, group, nick);
  }

  public boolean removePermit(String name, String group) throws IOException {
    return ((BuddyList) permitList).removeBuddy(name, group);
  }

  public boolean addDeny(String name, String nick, String group) throws IOException {
    return denyList.addBuddyToList(name, group, nick);
  }

  public boolean removeDeny(String name, String group) throws IOException {
    return ((BuddyList) denyList).removeBuddy(name, group);
  }

  public boolean addBuddyToList(IBuddy buddy, IBuddyList list) throws IOException {
    return ((BuddyList) list).addBuddy(buddy);
  }

  public boolean removeBuddyFromList(IBuddy buddy, IBuddyList list) throws IOException {
    return ((BuddyList) list).removeBuddy(buddy.getName(), buddy.getGroup());
  }

  public int getPermitMode() {
    return permitMode;
  }

  public boolean setPermitMode(int mode) {
    permitMode = mode;
    return true;
  }

  public void addFileSessionListener(IFileSessionListener l) {
    fileListeners.addListener(l);
  }

  public void removeFileSessionListener(IFileSessionListener l) {
    fileListeners.removeListener(l);
  }

  /*! The listener that every file transfer of this client reports to. */
  public IFileSessionListener getFileSessionListener() {
    return (IFileSessionListener) fileListeners.getProxy();
  }

  /*! A message arrived: the gateway gets a "message" event. */
  public void handleIncoming(IMessage message) {
    fireEvent("message", message);
  }

  /*! Send the message; an error goes to the gateway. */
  public void handleOutgoing(IMessage message) {
    try {
      sendMessage(message);
    } catch (IOException e) {
      errorHandler.handleError(e);
    }
  }

  /*! The server answered with an error message: the gateway gets an "error" event. */
  public void handleError(IMessage message) {
    fireEvent("error", message);
  }

  /*! A status notice: the gateway gets a "status" event. */
  public void handleStatus(IMessage message) {
    fireEvent("status", message);
  }

  /*! Send text of this type to the server, with no recipient. */
  public void sendMessage(int type, String text) {
    handleOutgoing(RichMessage.create(this, type, null, text));
  }

  public AccountProfile getProfile() {
    return profile;
  }

  public int getLevel() {
    return profile.getLevel();
  }

  public int getGroupId() {
    return profile.getGroupId();
  }

  public int getUserId() {
    return profile.getRecordId();
  }

  public String getNickname() {
    return getNickName();
  }

  public String getEmail() {
    return profile.getEmail();
  }

  public String getRegion() {
    return profile.getRegion();
  }

  /*! Whether this account may use the resource at the requested level. */
  public boolean verifyAccess(String resourceId, int requestedLevel) {
    return !blocked && requestedLevel <= getLevel();
  }

  public boolean isBlocked() {
    return blocked;
  }

  public void setBlocked(boolean v) {
    blocked = v;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long v) {
    timestamp = v;
  }

  public boolean containsBuddy(Buddy buddy) {
    return buddyList.getBuddyInGroup(buddy.getGroup(), buddy.getName()) != null;
  }

  public boolean addBuddy(Buddy buddy) throws IOException {
    return addBuddy(buddy.getName(), buddy.getNickName(), buddy.getGroup());
  }

  /*! The buddies of the buddy list by normalized name. */
  public Hashtable getBuddyTable() {
    Hashtable table = new Hashtable();
    IBuddy[] buddies = buddyList.getBuddies();
    for (int i = 0; i < buddies.length; i++)
      table.put(normalizeName(buddies[i].getName()), buddies[i]);
    return table;
  }

  public IConferenceService getConferenceService() throws IOException {
    throw new IOException("no conferences on this network");
  }
}
