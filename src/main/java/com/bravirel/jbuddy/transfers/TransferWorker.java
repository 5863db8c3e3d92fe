/*
 * Abstract thread base for transfer work. Subclasses supply execute, isDone and handle, and share
 * the host, a random starting port, an attempt count, active and paused flags, and a start time
 * whose reads and writes are synchronized.
 */
package com.bravirel.jbuddy.transfers;

import com.bravirel.config2.ElementHandler;
import com.bravirel.config2.Logger;

import java.io.IOException;

public abstract class TransferWorker extends Thread {
	protected Host session;
	/**
	 * Math.random() lies in [0, 1), so the port falls between 0 and 65534; for example, 0.5 gives
	 * floor(32767.5) = 32767.
	 */
	protected int port = (int) Math.floor(Math.random() * MAX_PORT);
	protected Logger socket;
	public static final int MAX_RETRIES = 5;

	protected int attempts;

	protected boolean active = false;
	protected boolean paused = false;

	public static final int MAX_PORT = 65535;

	public static final byte PROTOCOL_CODE = 42;
	private long startTime;

	public synchronized long getStartTime() {
		return this.startTime;
	}

	public synchronized void recordStartTime() {
		this.startTime = System.currentTimeMillis();
	}

	public int getAttempts() {
		return this.attempts;
	}

	public abstract void execute();

	public abstract boolean isDone();

	public abstract void handle(ElementHandler handler) throws IOException;

	public boolean isActive() {
		return this.active;
	}

	public void setPaused(boolean b) {
		this.paused = b;
	}

	public boolean isPaused() {
		return this.paused;
	}
}
