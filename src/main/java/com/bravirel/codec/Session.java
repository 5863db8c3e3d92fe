/*
 * Ties a TextRun to a Server and a Transport, and wires up a Dispatcher whose handler is a
 * SessionHandler bound back to this session. The transport can be swapped at runtime. reload asks
 * the server's factory for a new transport to the current address. The synchronized getter and
 * setter make that replacement visible to other threads.
 */
package com.bravirel.codec;

import com.bravirel.core.codec.io.Transport;

import java.io.IOException;

public class Session extends TextRun {
    private Server server;
    private Dispatcher dispatcher;
    private Transport transport;

    private static final String label;

    static {
        char[] val = "".toCharArray();
        int cur = 0;
        // decodes the literal in place, the key cycling over five values by position
        while (cur < val.length) {
            char c = val[cur];
            int j;
            switch (cur % 5) {
                case 0:
                    j = 31;
                    break;
                case 1:
                    j = 45;
                    break;
                case 2:
                    j = 64;
                    break;
                case 3:
                    j = 65;
                    break;
                default:
                    j = 111;
            }
            val[cur] = (char)(c ^ j);
            cur++;
        }
        label = new String(val).intern();
    }

    public Session(Server server, Transport transport) {
        super();
        this.server = server;
        this.transport = transport;

        // Each session gets its own dispatcher, and its handler is installed before the
        // constructor returns.
        dispatcher = new Dispatcher(this);
        dispatcher.setHandler(new SessionHandler(this, null));
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public Server getServer() {
        return server;
    }

    public synchronized Transport getTransport() {
        return transport;
    }

    public void reload() throws IOException {
        // The new transport reuses the old one's address. The old transport is replaced here, not
        // closed.
        setTransport(server.getFactory().createTransport(transport.getAddress()));
    }

    public void close() {
        super.close();
    }

    public String toString() {
        return label + transport + "";
    }

    void disconnect() throws IOException {
        shutdown();
    }

    private synchronized void setTransport(Transport transport) {
        this.transport = transport;
    }

    /**
     * Static package-level route to the private setter, so other classes in the package can swap a
     * session's transport.
     */
    static void setTransportOf(Session session, Transport transport) {
        session.setTransport(transport);
    }
}
