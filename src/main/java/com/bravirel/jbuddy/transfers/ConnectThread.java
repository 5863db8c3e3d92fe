/*
 * Thread that, once started, calls Host.connect with the session, host and port fixed at
 * construction, leaving the starting thread free.
 */
package com.bravirel.jbuddy.transfers;

class ConnectThread extends Thread {
	private final Host session;
	private final String host;
	private final int port;

	ConnectThread(Host session, String host, int port) {
		this.session = session;
		this.host = host;
		this.port = port;
	}

	public void run() {
		Host.connect(this.session, this.host, this.port);
	}
}
