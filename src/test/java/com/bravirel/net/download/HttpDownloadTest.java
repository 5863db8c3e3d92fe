package com.bravirel.net.download;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.config2.DownloadEvent;
import com.bravirel.download.listener.ListenerAdapter;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(10)
class HttpDownloadTest {
    @TempDir
    File dir;

    // A one-connection HTTP server on loopback; hands back the client's port.
    static ServerSocket serve(byte[] head, byte[] body, int[] clientPort) throws IOException {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket c = server.accept()) {
                clientPort[0] = c.getPort();
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
                while (in.readLine().length() > 0) {
                }
                c.getOutputStream().write(head);
                c.getOutputStream().write(body);
            } catch (IOException e) {
            }
        }).start();
        return server;
    }

    static class Events extends ListenerAdapter {
        BlockingQueue end = new ArrayBlockingQueue(1);
        int progress;
        public void onProgress(DownloadEvent e) { progress++; }
        public void onComplete(DownloadEvent e) { end.add("complete"); }
        public void onError(DownloadEvent e) { end.add(e.get("exception")); }
    }

    @Test
    void downloadsIntoTheDirectoryFromAPortInRange() throws Exception {
        byte[] body = new byte[10000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        int[] clientPort = new int[1];
        ServerSocket probe = new ServerSocket(0);
        int low = probe.getLocalPort();
        probe.close();
        try (ServerSocket server = serve(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: 10000\r\n\r\n").getBytes("ISO-8859-1"), body, clientPort)) {
            HttpDownload d = new HttpDownload(new Request("http://127.0.0.1:" + server.getLocalPort() + "/files/data.bin"));
            d.getRequest().getPortSettings().setPortRange(low, low + 20);
            d.setFile(dir);
            d.setBufferSize(1000);
            Events events = new Events();
            d.addListener(events);
            d.start();
            assertEquals("complete", events.end.poll(5, TimeUnit.SECONDS));
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "data.bin").toPath()));
            assertEquals("application/octet-stream", d.getMimeType());
            assertTrue(d.isComplete());
            assertTrue(events.progress >= 10);
            assertTrue(clientPort[0] >= low && clientPort[0] <= low + 20, "port " + clientPort[0]);
        }
    }

    @Test
    void refusedAndCutDownloadsFail() throws Exception {
        int[] port = new int[1];
        try (ServerSocket server = serve("HTTP/1.0 404 Not Found\r\n\r\n".getBytes("ISO-8859-1"), new byte[0], port)) {
            HttpDownload d = new HttpDownload(new Request("http://127.0.0.1:" + server.getLocalPort() + "/x"));
            assertThrows(IOException.class, d::start);
        }
        try (ServerSocket server = serve("HTTP/1.0 200 OK\r\nContent-Length: 100\r\n\r\n".getBytes("ISO-8859-1"), new byte[50], port)) {
            HttpDownload d = new HttpDownload(new Request("http://127.0.0.1:" + server.getLocalPort() + "/cut.bin"));
            d.setFile(dir);
            Events events = new Events();
            d.addListener(events);
            d.start();
            assertTrue(events.end.poll(5, TimeUnit.SECONDS) instanceof IOException);
            assertFalse(new File(dir, "cut.bin").exists());
            assertFalse(d.getTempFile().exists());
        }
    }
}
