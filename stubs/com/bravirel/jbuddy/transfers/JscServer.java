/*
 * Stand-in for the JSC instant-messaging server, which can't be had: the
 * hosts of this process that sign on at the same host:port reach each other
 * by screen name. Each host gets its messages in order on its own delivery
 * thread, with the sender's address as the loopback address. A warning
 * raises the warned user's level by 10 percent, up to 100, and hides the
 * warner when anonymous.
 */
package com.bravirel.jbuddy.transfers;

import com.bravirel.config2.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

class JscServer {
	private static final Hashtable servers = new Hashtable();
	private final Hashtable hosts = new Hashtable();
	private final Hashtable levels = new Hashtable();

	static JscServer signOn(String host, int port, Host client) throws IOException {
		JscServer server;
		synchronized (servers) {
			String key = host + ":" + port;
			server = (JscServer) servers.get(key);
			if (server == null) {
				server = new JscServer();
				servers.put(key, server);
			}
		}
		String name = Config.normalize(client.getName());
		synchronized (server) {
			if (server.hosts.containsKey(name))
				throw new IOException("Already signed on: " + name);
			Delivery delivery = new Delivery(client);
			server.hosts.put(name, delivery);
			delivery.start();
		}
		return server;
	}

	synchronized void signOff(Host client) {
		Delivery delivery = (Delivery) hosts.get(Config.normalize(client.getName()));
		if (delivery != null && delivery.client == client) {
			hosts.remove(Config.normalize(client.getName()));
			delivery.post(null);
		}
	}

	synchronized void send(TransferMessage message) throws IOException {
		String to = Config.normalize(message.getDestination());
		Delivery delivery = (Delivery) hosts.get(to);
		if (delivery == null)
			throw new IOException("Not signed on: " + message.getDestination());
		if (Host.WARN.equals(message.getKey())) {
			Integer level = (Integer) levels.get(to);
			int value = Math.min(100, (level == null ? 0 : level.intValue()) + 10);
			levels.put(to, Integer.valueOf(value));
			TransferMessage warning = new TransferMessage();
			warning.setKey(Host.WARN);
			warning.setDestination(message.getDestination());
			if (!"true".equals(new String(message.getPayloadBytes())))
				warning.setOrigin(message.getOrigin());
			warning.setPayloadBytes(String.valueOf(value).getBytes());
			message = warning;
		}
		delivery.post(message);
	}

	private static class Delivery extends Thread {
		final Host client;
		private final Vector queue = new Vector();

		Delivery(Host client) {
			this.client = client;
			setDaemon(true);
		}

		synchronized void post(TransferMessage message) {
			queue.addElement(message == null ? (Object) this : message);
			notify();
		}

		public void run() {
			String address = InetAddress.getLoopbackAddress().getHostAddress();
			while (true) {
				Object next;
				synchronized (this) {
					while (queue.isEmpty()) {
						try {
							wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					next = queue.remove(0);
				}
				if (next == this)
					return;
				client.receive((TransferMessage) next, address);
			}
		}
	}
}
