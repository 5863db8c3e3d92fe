package com.bravirel.net.download;

import com.bravirel.config2.DownloadEvent;
import com.bravirel.config2.ListenerDispatcher;
import com.bravirel.download.listener.Download;
import com.bravirel.download.listener.DownloadListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * An HTTP/1.0 download to a file, from a local port in the request's range,
 * in a thread of its own. Listeners hear onStart, onProgress, onComplete and
 * onError (the exception under the key "exception").
 */
public class HttpDownload implements Download {
	public static final int STATUS_NEW = 0;
	public static final int STATUS_OPEN = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_COMPLETE = 3;
	public static final int STATUS_CANCELLED = 4;
	public static final int STATUS_ERROR = 5;

	private Request request;
	private ListenerDispatcher listeners = new ListenerDispatcher(DownloadListener.class);
	private DownloadListener events = (DownloadListener) listeners.getProxy();
	private Socket socket;
	private InputStream input;
	private String name;
	private String mimeType;
	private File file;
	private long totalBytes = -1;
	private volatile long downloadedBytes;
	private volatile int status = STATUS_NEW;
	private int bufferSize = 4096;
	private int priority = Thread.NORM_PRIORITY;

	public HttpDownload(Request request) {
		this.request = request;
		String path = new File(request.getUrl()).getName();
		name = path.length() > 0 ? path : "download";
	}

	/** Connects and reads the response head. */
	public synchronized void open() throws IOException {
		URL url = new URL(request.getUrl());
		int port = url.getPort() == -1 ? 80 : url.getPort();
		PortSettings ports = request.getPortSettings();
		socket = null;
		for (int p = ports.getLowPort(); socket == null; p++) {
			Socket s = new Socket();
			try {
				if (p > 0) {
					s.bind(new InetSocketAddress(p));
				}
				s.connect(new InetSocketAddress(url.getHost(), port), 30000);
				socket = s;
			} catch (IOException e) {
				s.close();
				if (p <= 0 || p >= ports.getHighPort()) {
					throw e;
				}
			}
		}
		String path = url.getFile().length() == 0 ? "/" : url.getFile();
		OutputStream out = socket.getOutputStream();
		out.write(("GET " + path + " HTTP/1.0\r\nHost: " + url.getHost() + "\r\n\r\n").getBytes("ISO-8859-1"));
		out.flush();
		input = new BufferedInputStream(socket.getInputStream());
		String line = readLine();
		if (line == null || line.split(" ").length < 2 || !line.split(" ")[1].startsWith("2")) {
			close();
			throw new IOException("HTTP response: " + line);
		}
		while ((line = readLine()) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			String key = line.substring(0, Math.max(colon, 0)).trim();
			if (key.equalsIgnoreCase("Content-Length")) {
				totalBytes = Long.parseLong(line.substring(colon + 1).trim());
			} else if (key.equalsIgnoreCase("Content-Type")) {
				mimeType = line.substring(colon + 1).trim();
			}
		}
		status = STATUS_OPEN;
	}

	private String readLine() throws IOException {
		StringBuffer sb = new StringBuffer();
		int c;
		while ((c = input.read()) != -1 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return c == -1 && sb.length() == 0 ? null : sb.toString();
	}

	public synchronized void close() throws IOException {
		if (socket != null) {
			socket.close();
		}
	}

	/** Opens if needed and copies the body to the file in a new thread. */
	public void start() throws IOException {
		if (status != STATUS_OPEN) {
			open();
		}
		status = STATUS_RUNNING;
		Thread worker = new Thread() {
			public void run() {
				copy();
			}
		};
		worker.setPriority(priority);
		worker.setDaemon(true);
		worker.start();
	}

	void copy() {
		events.onStart(new DownloadEvent(this));
		File temp = getTempFile();
		try {
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[bufferSize];
				int n;
				while (status == STATUS_RUNNING && (n = input.read(buf)) != -1) {
					out.write(buf, 0, n);
					downloadedBytes += n;
					events.onProgress(new DownloadEvent(this));
				}
			} finally {
				out.close();
				close();
			}
			if (status != STATUS_RUNNING) {
				temp.delete();
				return;
			}
			if (totalBytes >= 0 && downloadedBytes != totalBytes) {
				throw new IOException("connection lost at " + downloadedBytes + " of " + totalBytes);
			}
			getFile().delete();
			if (!temp.renameTo(getFile())) {
				throw new IOException("cannot write " + getFile());
			}
			status = STATUS_COMPLETE;
			events.onComplete(new DownloadEvent(this));
		} catch (IOException e) {
			status = STATUS_ERROR;
			temp.delete();
			DownloadEvent event = new DownloadEvent(this);
			event.put("exception", e);
			events.onError(event);
		}
	}

	public void cancel() throws IOException {
		status = STATUS_CANCELLED;
		close();
	}

	public void reset() {
		status = STATUS_NEW;
		downloadedBytes = 0;
		totalBytes = -1;
	}

	public void addListener(DownloadListener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(DownloadListener listener) {
		listeners.removeListener(listener);
	}

	public Request getRequest() {
		return request;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return request.getUrl();
	}

	/** The target; a directory given to setFile holds a file of the download's name. */
	public File getFile() {
		if (file == null) {
			return new File(name);
		}
		return file.isDirectory() ? new File(file, name) : file;
	}

	public File getTempFile() {
		return new File(getFile().getPath() + ".part");
	}

	public int getRetryCount() {
		return 0;
	}

	public int getStatus() {
		return status;
	}

	public boolean isPaused() {
		return false;
	}

	public boolean isComplete() {
		return status == STATUS_COMPLETE;
	}

	public boolean isCancelled() {
		return status == STATUS_CANCELLED;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFile(File file) throws IOException {
		this.file = file;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
}
