/*
 * Checks PassportTicketFetcher against a loopback HttpServer, and HeaderParser on sample headers.
 * The server records each request path and answers every request with status 200, no body and an
 * X-Login-Page header. The fetch is expected to throw after a single request to /nexus.
 */
package com.bravirel.jbuddy.msn;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.jbuddy.IGateway;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class PassportTicketFetcherTest {

  /**
   * The fetcher asks the sign-in service the setting names (a stand-in on loopback). The names of the
   * answer's headers are masked (""), so it cannot read the login page address and stops after one request.
   */
  @Test
  void fetcherAsksTheServiceTheSettingNames() throws Exception {
    // Port 0 lets the system pick a free port, which is read back to build the base URL.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // A synchronized list, because the handler runs on the server's thread while the test reads
    // the list.
    List asked = new Vector();
    String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    server.createContext("/", exchange -> {
      asked.add(exchange.getRequestURI().getPath());
      exchange.getResponseHeaders().add("X-Login-Page", "login=" + base + "/login");
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    try {
      ParseOptions client = new ParseOptions((IGateway)new Recorder().as(IGateway.class), "alice", "secret");
      client.setPassportUrl(base + "/nexus");
      assertThrows(Exception.class, () -> new PassportTicketFetcher(client).fetchTicket("policy"));
      assertEquals(List.of("/nexus"), asked);
    } finally {
      server.stop(0);
    }
  }

  @Test
  void headerParserSplitsPrefixAndDecodedValues() throws Exception {
    // The prefix is the text before the space, pairs are split on commas and values are
    // percent-decoded, so 't%3Dabc' becomes 't=abc' with its quotes kept. A key without "=" yields
    // null, and a header with no space has an empty prefix.
    HeaderParser parser = HeaderParser.parse("Passport1.4 status=success,ticket='t%3Dabc',flag");
    assertEquals("Passport1.4", parser.getPrefix());
    assertEquals("success", parser.getValue("status"));
    assertEquals("'t=abc'", parser.getValue("ticket"));
    assertNull(parser.getValue("flag"));
    assertEquals("", HeaderParser.parse("a=b").getPrefix());
    assertEquals("b", HeaderParser.parse("a=b").getValue("a"));
  }
}
