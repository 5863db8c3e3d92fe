package com.bravirel.config2;

import java.io.IOException;
import java.net.Socket;
import com.bravirel.io.SocketWrapper;

abstract class SocketConnector
{
    //~ Instance fields ------------------------------------------------------------------------

    private final ProxySettings owner;

    //~ Constructors ---------------------------------------------------------------------------

    /**
     * Create a connector for the given settings
     *
     * @param owner settings used to decide on wrapping and cleanup
     */
    SocketConnector(ProxySettings owner)
    {
        this.owner = owner;
    }

    //~ Abstract Methods -----------------------------------------------------------------------

    /**
     * Open the basic plain socket
     *
     * @return an open Socket
     * @throws IOException if any error occurs (for example, host unknown)
     */
    abstract Socket openSocket()
        throws IOException;

    //~ Methods --------------------------------------------------------------------------------

    /**
     *
     * @return a (possibly wrapped) connection
     * @throws IOException
     */
    Socket connect()
        throws IOException
    {
        try
        {
            Socket socket = openSocket();
            if (ProxySettings.isSecure(owner))
            {
                socket = SocketWrapper.wrap(socket);
            }
            return socket;
        }
        catch (IOException exception)
        {
            if (Config.state == 0)
            {
                if (ProxySettings.getFallbackSocket(owner) == null)
                {
                    throw exception;
                }
            }
            try
            {
                Socket socket = ProxySettings.getFallbackSocket(owner);
                socket.close();
            }
            catch (Exception ignored)
            {
                // ignore
            }
            throw exception;
        }
    }
}
