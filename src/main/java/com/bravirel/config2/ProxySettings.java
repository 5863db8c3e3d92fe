package com.bravirel.config2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Where and how to open an outgoing connection: directly or through a
 * proxy, optionally wrapped in SSL, given up after a timeout.
 */
public class ProxySettings
{
    private final String host;
    private final int port;
    private final Proxy proxy;
    private boolean secure;
    int timeout = 30000;

    private SocketConnector handler;
    private Socket fallbackSocket;
    private Socket result;
    private IOException error;
    private boolean finished;

    public ProxySettings(String host, int port, Proxy proxy)
    {
        this.host = host;
        this.port = port;
        this.proxy = proxy;
    }

    public void setSecure(boolean secure)
    {
        this.secure = secure;
    }

    /**
     * Opens the connection in a worker thread and waits for it up to the
     * timeout.
     */
    public synchronized Socket connect() throws IOException
    {
        if (proxy == null || proxy.type() == Proxy.Type.DIRECT)
        {
            handler = new DirectSocketConnector(this, null, InetAddress.getByName(host), port);
        }
        else
        {
            handler = new SocketConnector(this)
            {
                Socket openSocket() throws IOException
                {
                    Socket socket = new Socket(proxy);
                    fallbackSocket = socket;
                    socket.connect(InetSocketAddress.createUnresolved(host, port));
                    return socket;
                }
            };
        }
        new ProcessThread(this).start();
        long end = System.currentTimeMillis() + timeout;
        long left = timeout;
        try
        {
            while (result == null && error == null && left > 0)
            {
                wait(left);
                left = end - System.currentTimeMillis();
            }
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        finished = true;
        if (result != null)
        {
            return result;
        }
        if (error != null)
        {
            throw error;
        }
        if (fallbackSocket != null)
        {
            fallbackSocket.close();
        }
        throw new SocketTimeoutException(host + ":" + port);
    }

    static boolean isSecure(ProxySettings settings)
    {
        return settings.secure;
    }

    static Socket getFallbackSocket(ProxySettings settings)
    {
        return settings.fallbackSocket;
    }

    static SocketConnector getHandler(ProxySettings settings)
    {
        return settings.handler;
    }

    static void setResult(ProxySettings settings, Socket socket)
    {
        synchronized (settings)
        {
            if (settings.finished)
            {
                try
                {
                    socket.close();
                }
                catch (IOException ignored)
                {
                }
                return;
            }
            settings.result = socket;
        }
    }

    static void setError(ProxySettings settings, IOException e)
    {
        synchronized (settings)
        {
            settings.error = e;
        }
    }
}
