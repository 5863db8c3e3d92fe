package com.bravirel.net.download;

/** The local ports a transfer may bind; -1 leaves the choice to the system. */
public class PortSettings {
	private int lowPort = -1;
	private int highPort = -1;

	public void setPortRange(int low, int high) {
		lowPort = low;
		highPort = high;
	}

	public int getLowPort() {
		return lowPort;
	}

	public int getHighPort() {
		return highPort;
	}
}
