package com.bravirel.config2;

import java.io.IOException;
import java.net.Socket;

/** A client's connection to its server. */
public class ConnectionWrapper {
    private Socket socket;

    public ConnectionWrapper(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return socket;
    }

    public boolean isConnected() {
        return socket.isConnected() && !socket.isClosed();
    }

    public void close() throws IOException {
        socket.close();
    }
}
