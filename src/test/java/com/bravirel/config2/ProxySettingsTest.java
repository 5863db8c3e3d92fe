/*
 * Tests ProxySettings.connect on loopback for four cases: a direct plain socket, a direct TLS
 * socket, a refused port, and a hand-made HTTP CONNECT proxy that relays one byte. With that proxy
 * it also checks the connect timeout. The proxy runs in its own thread and shares the request line
 * with the test through a one-element array.
 */
package com.bravirel.config2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import javax.net.ssl.SSLSocket;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(10)
class ProxySettingsTest {
    @Test
    void directPlainAndSecure() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // A null proxy means a direct connection to the listening socket.
            ProxySettings settings = new ProxySettings("127.0.0.1", server.getLocalPort(), null);
            Socket s = settings.connect();
            assertTrue(s.isConnected());
            s.close();
            // With Proxy.NO_PROXY and secure set, connect returns an SSLSocket; the test does no
            // I/O on it, so no handshake is needed for the check.
            settings = new ProxySettings("127.0.0.1", server.getLocalPort(), Proxy.NO_PROXY);
            settings.setSecure(true);
            s = settings.connect();
            assertTrue(s instanceof SSLSocket);
            s.close();
        }
    }

    @Test
    void refusedConnectionFails() throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        int port = server.getLocalPort();
        // Binding and then closing the socket yields a port that has no listener, so connect is
        // refused.
        server.close();
        assertThrows(ConnectException.class, () -> new ProxySettings("127.0.0.1", port, null).connect());
    }

    // A one-connection HTTP CONNECT proxy on loopback that answers "200" (or
    // nothing) and then echoes what it gets.
    @Test
    void throughHttpProxyAndTimeout() throws Exception {
        try (ServerSocket proxyServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            String[] request = new String[1];
            Thread proxy = new Thread(() -> {
                try (Socket c = proxyServer.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
                    request[0] = in.readLine();
                    // Header lines are read and discarded until the blank line that ends the
                    // CONNECT request.
                    while (in.readLine().length() > 0) {
                    }
                    OutputStream out = c.getOutputStream();
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                    out.flush();
                    // After the 200 reply, the next byte from the client is echoed back.
                    out.write(in.read());
                    out.flush();
                    // This blocks until the client closes, so the proxy does not close its end
                    // before the echoed byte has been read.
                    c.getInputStream().read();
                } catch (Exception e) {
                }
            });
            proxy.start();
            Proxy http = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxyServer.getLocalPort()));
            // The .invalid name cannot resolve, so this succeeds only if the name is passed to the
            // proxy unresolved, as the CONNECT line check below confirms.
            Socket s = new ProxySettings("peer.invalid", 4321, http).connect();
            s.getOutputStream().write('x');
            assertEquals('x', s.getInputStream().read());
            s.close();
            // The join ensures request[0] has been set before it is checked.
            proxy.join(2000);
            assertTrue(request[0].startsWith("CONNECT peer.invalid:4321 "), request[0]);

            // the proxy now takes connections but never answers
            ProxySettings silent = new ProxySettings("peer.invalid", 4321, http);
            // After the thread exits, the server socket's backlog still completes the TCP
            // connection, but no reply ever comes, so the 300 ms timeout must end the connect.
            silent.timeout = 300;
            assertThrows(SocketTimeoutException.class, silent::connect);
        }
    }
}
