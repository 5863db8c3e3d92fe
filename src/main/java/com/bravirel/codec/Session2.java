/*
 * Implements a session on top of BaseSession. The constructor wires a ConnectionManager, a
 * RequestHandler, a listener registry, a transfer manager and an event proxy, then applies one
 * default ConnectionSettings shared by the whole class. The connecting, naming, joining and
 * record-sending operations call checkOpen before delegating to the connection, the inherited
 * sender or names; the Message2 overload of send goes to the superclass instead. Replies arriving
 * through deliver are matched by id against requests stored with addPending, and unmatched ones go
 * to the listener registry. The fire methods pack data into a DownloadEvent under fixed keys and
 * pass it to the handlers proxy.
 */
package com.bravirel.codec;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Session2 extends BaseSession {
    /**
     * Default data given to a Message2 that has none before it is sent.
     */
    private static final byte[] KEY_BYTES = new byte[]{1, 6};
    private static final ConnectionSettings defaultConfig;
    final ConnectionManager connection;
    private int sessionId;
    private ErrorLogHandler handlers;
    private com.bravirel.config2.ElementHandler registry;
    private RootNode root;
    /**
     * Created once in the static block and handed to every session by getSharedState and
     * accessSharedState.
     */
    private static final SharedState sharedState;
    private ListenerRegistry listeners = new ListenerRegistry(this);
    private TransferManager transfers = new TransferManager(this);
    /**
     * Maps an Integer id to its HandlerEntry; lookups lock on the map itself.
     */
    private Map handlersById = new HashMap();
    /**
     * Maps an Integer id to the PendingRequest waiting on it. Every access in this class locks on
     * the map itself, so code reaching it through accessPendingById should do the same.
     */
    private Map pendingById = new HashMap();
    private Set pendingSet = new HashSet();
    static Class classRef;
    /**
     * Built once at class load; entries 0, 2 and 3 serve as keys in the DownloadEvents built by
     * the fire methods.
     */
    private static final String[] strings = new String[]{decodeChars(decode("")), decodeChars(decode("")), decodeChars(decode("")), decodeChars(decode(""))};

    /**
     * The superclass receives the id as a decimal string, so id 42 becomes "42". The order of
     * steps matters: the registry must exist before its proxy is taken. The connection is built
     * around createConnection, which returns a SessionForwarder bound to this session, and its id
     * is set only afterwards.
     */
    public Session2(int sessionId, String name) {
        super(sessionId + "", name);
        this.sessionId = sessionId;
        this.registry = new com.bravirel.config2.ElementHandler(ErrorLogHandler.class);
        // Events are fired through this proxy object taken from the registry, while addListener
        // and removeListener change the registry itself.
        this.handlers = (ErrorLogHandler) this.registry.getProxy();
        this.connection = new ConnectionManager(this, this.createConnection());
        this.connection.setId(sessionId);
        sender.setId(sessionId);
        this.setFlags(new Flags());
        // treeBuilder comes from the superclass and must be a RootNode; otherwise the cast throws
        // ClassCastException.
        this.root = (RootNode) treeBuilder;
        this.setHook(new SessionHook(this));
        // The RequestHandler is created with this session but is not stored in any field here.
        new RequestHandler(this);
        // Every session receives the same default settings object built in the static block.
        this.setSettings(defaultConfig);
    }

    public SharedState getSharedState() {
        return sharedState;
    }

    public ListenerRegistry getListeners() {
        return this.listeners;
    }

    public TransferManager getTransfers() {
        return this.transfers;
    }

    /**
     * The payload is the short 3 followed by the message. It goes out through the inherited sender
     * with 2 as the second argument and the id as a decimal string.
     */
    protected void sendRequest(int id, RequestMessage message, long time) throws IOException {
        this.checkOpen();
        ByteWriter writer = new ByteWriter();
        writer.writeShort(3);
        message.writeTo(writer);
        sender.send(time, 2, String.valueOf(id), writer.toByteArray());
    }

    public void connect() throws SessionException {
        this.checkOpen();
        this.connection.connect();
    }

    public RootNode getRoot() throws SessionException {
        this.checkOpen();
        return this.root;
    }

    TreeBuilder createRoot() {
        return new RootNode();
    }

    Forwarder createConnection() {
        return new SessionForwarder(this);
    }

    Transfer createTransfer() {
        return new SessionTransfer(this);
    }

    MessageWriter createWriter() {
        return new SessionWriter(this);
    }

    public void setName(String name) throws SessionException {
        this.checkOpen();
        names.add(name);
    }

    public void setName(String name, NameListener listener) throws SessionException {
        this.checkOpen();
        names.add(name, listener);
    }

    public void removeName(String name) throws SessionException {
        this.checkOpen();
        names.remove(name);
    }

    public void removeName(String name, NameListener listener) throws SessionException {
        this.checkOpen();
        names.remove(name, listener);
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public void addListener(ErrorLogHandler handler) {
        this.registry.add(handler);
    }

    public void removeListener(ErrorLogHandler handler) {
        this.registry.remove(handler);
    }

    public void join(int id) throws SessionException {
        this.checkOpen();
        this.connection.join(id);
    }

    public void leave(int id) throws SessionException {
        this.checkOpen();
        this.connection.leave(id);
    }

    public void send(OpenRecord record) throws SessionException {
        this.checkOpen();
        this.connection.send(record);
    }

    public void send(CloseRecord record) throws SessionException {
        this.checkOpen();
        this.connection.send(record);
    }

    public void send(QueryRecord record) throws SessionException {
        this.checkOpen();
        this.connection.send(record);
    }

    public void send(UpdateRecord record) throws SessionException {
        this.checkOpen();
        this.connection.send(record);
    }

    public void send(StatusRecord record) throws SessionException {
        this.checkOpen();
        this.connection.send(record);
    }

    public void send(NoticeRecord record) throws SessionException {
        this.checkOpen();
        this.connection.send(record);
    }

    public void send(ServerInfo record) throws SessionException {
        this.checkOpen();
        this.connection.send(record);
    }

    public void send(OptionRecord record) throws SessionException {
        this.checkOpen();
        this.connection.send(record);
    }

    /**
     * Synchronized on the session, so it cannot interleave with the other synchronized send or
     * with dispose.
     */
    public synchronized void send(String target, Payload payload, ChannelConfig channel) throws SessionException {
        this.checkOpen();
        sender.send(target, payload, channel);
    }

    public synchronized void send(String target, Message2 message, ChannelConfig channel) throws SessionException {
        // messages without their own key bytes get the default ones
        if (ByteReader.verbose) {
            message.setData(KEY_BYTES);
        } else if (message.getData() == null) {
            message.setData(KEY_BYTES);
        }

        super.send(target, message, channel);
    }

    public synchronized void dispose() {
        super.dispose();
    }

    public void handlePayload(Payload payload) {
    }

    public StoredFile createStoredFile(int id, File file) throws IOException {
        return new StoredFile(this, id, file);
    }

    /**
     * Looks up a waiting request by id. A matched entry is completed but left in pendingById,
     * where only removePending takes it out.
     */
    public void deliver(int id, Attribute attribute) throws IOException {
        boolean verbose = ByteReader.verbose;
        this.checkOpen();
        PendingRequest pending = this.getPending(id);
        PendingRequest target = pending;
        if (!verbose) {
            // nothing waits for this id: hand it to the listeners instead
            if (pending == null) {
                // The listener registry also receives the session's context along with the id and
                // attribute.
                this.listeners.dispatch(id, attribute, this.getContext());
                if (!verbose) {
                    return;
                }
            }

            target = pending;
        }

        target.complete(attribute);
    }

    /**
     * Returns null when no handler is registered for the id.
     */
    protected HandlerEntry getHandler(int id) {
        synchronized (this.handlersById) {
            return (HandlerEntry) this.handlersById.get(new Integer(id));
        }
    }

    protected void fireEntry(PageCacheEntry page) {
        com.bravirel.config2.DownloadEvent event = new com.bravirel.config2.DownloadEvent(this);
        // Page entry events carry only the entry, under key 0; the three id-based events below put
        // the id under key 2 and the attribute under key 3.
        event.put(strings[0], page);
        this.handlers.onEntry(event);
    }

    protected void fireAdded(int id, Attribute attribute) {
        com.bravirel.config2.DownloadEvent event = new com.bravirel.config2.DownloadEvent(this);
        event.putInt(strings[2], id);
        event.put(strings[3], attribute);
        this.handlers.onAdded(event);
    }

    protected void fireInvoke(int id, Attribute attribute) {
        com.bravirel.config2.DownloadEvent event = new com.bravirel.config2.DownloadEvent(this);
        event.putInt(strings[2], id);
        event.put(strings[3], attribute);
        this.handlers.invoke(event);
    }

    protected void fireRemoved(int id, Attribute attribute) {
        com.bravirel.config2.DownloadEvent event = new com.bravirel.config2.DownloadEvent(this);
        event.putInt(strings[2], id);
        event.put(strings[3], attribute);
        this.handlers.onRemoved(event);
    }

    protected void addPending(int id, PendingRequest pending) {
        synchronized (this.pendingById) {
            this.pendingById.put(new Integer(id), pending);
        }
    }

    protected PendingRequest getPending(int id) {
        synchronized (this.pendingById) {
            return (PendingRequest) this.pendingById.get(new Integer(id));
        }
    }

    protected void removePending(int id) {
        synchronized (this.pendingById) {
            this.pendingById.remove(new Integer(id));
        }
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError, keeping only its message,
     * so callers need no try block.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * These static accessors give other classes in the package the session's private parts; the
     * maps they return are the live ones held by the session.
     */
    static ErrorLogHandler accessHandlers(Session2 session) {
        return session.handlers;
    }

    static ListenerRegistry accessListeners(Session2 session) {
        return session.listeners;
    }

    static RootNode accessRoot(Session2 session) {
        return session.root;
    }

    static SharedState accessSharedState() {
        return sharedState;
    }

    static Map accessPendingById(Session2 session) {
        return session.pendingById;
    }

    static TransferManager accessTransfers(Session2 session) {
        return session.transfers;
    }

    static Map accessHandlersById(Session2 session) {
        return session.handlersById;
    }

    static {
        defaultConfig = new ConnectionSettings();
        defaultConfig.setClientName(decodeChars(decode("")));
        defaultConfig.setMajorVersion(6);
        defaultConfig.setMinorVersion(0);
        defaultConfig.setPointVersion(0);
        defaultConfig.setBuildNumber(6043);
        defaultConfig.setClientId(266);
        defaultConfig.setDistributionCode(30005);
        sharedState = new SharedState();
    }

    // a string of a single character gets its only character masked
    private static char[] decode(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6d;
        }

        return chars;
    }

    // unmasks every character with a five-value repeating mask
    private static String decodeChars(char[] chars) {
        // Changes the given array in place; for example, index 7 uses 7 % 5 = 2, the third mask
        // value.
        for (int index = 0; index < chars.length; index++) {
            char xor;
            switch (index % 5) {
                case 0:
                    xor = 20;
                    break;
                case 1:
                    xor = 93;
                    break;
                case 2:
                    xor = 110;
                    break;
                case 3:
                    xor = 77;
                    break;
                default:
                    xor = 109;
            }

            chars[index] = (char) (chars[index] ^ xor);
        }

        // Interning makes equal decoded strings share one String instance.
        return (new String(chars)).intern();
    }
}
