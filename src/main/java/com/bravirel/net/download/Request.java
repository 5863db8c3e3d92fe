package com.bravirel.net.download;

/** What to download, and from which local ports. */
public class Request {
	private String url;
	private PortSettings portSettings = new PortSettings();

	public Request(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public PortSettings getPortSettings() {
		return portSettings;
	}
}
