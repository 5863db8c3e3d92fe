package com.bravirel.config2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import javax.net.SocketFactory;

class DirectSocketConnector extends SocketConnector
{
    //~ Instance fields ------------------------------------------------------------------------

    private final ProxySettings owner;
    private final SocketFactory socketFactory;
    private final InetAddress address;
    private final int port;

	//~ Constructors ---------------------------------------------------------------------------

	/**
	 * Create a connector to the given address
	 *
	 * @param owner settings the connector belongs to
	 * @param socketFactory factory for the socket, or null for a plain socket
	 * @param address address to connect to
	 * @param port port to connect to
	 */
    DirectSocketConnector (ProxySettings owner, SocketFactory socketFactory,
			               InetAddress address, int port) throws IOException
	{
		super(owner);
		this.owner = owner;
		this.socketFactory = socketFactory;
		this.address = address;
		this.port = port;
	}

	//~ Methods --------------------------------------------------------------------------------

	Socket openSocket() throws IOException
	{
        if (Config.state == 0 && socketFactory == null)
        {
            return new Socket(address, port);
        }
        else
        {
            return socketFactory.createSocket(address, port);
        }
	}
}
