/*
 * Gets a login ticket over HTTP in two requests. The first fetches a header from the login URL, or
 * from the session's own passport URL when set, and reads the login page address from its
 * parameters. The second sends the encoded name and password and the raw policy text to that page
 * as a request property, then reads the ticket from a response header. Each request tries the host
 * prefixes in order until one answers. A non-200 status, an unreachable host list or a missing
 * header or value ends in an exception.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.config2.Config;
import com.bravirel.config2.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class PassportTicketFetcher {
    private Logger log;
    private ParseOptions session;
    
    private final static String loginUrl;
    private final static String[] hosts;
    private final static String[] strings;

	static {
		// Each constant goes through xorChars, then xorToString; the index comments on strings
		// match the indexes used by fetchTicket and openConnection.
		loginUrl = xorToString(xorChars(""));
    	hosts = new String [] {
    			xorToString(xorChars("")),
    			xorToString(xorChars("")),
    	};
    	strings = new String[] {
    			xorToString(xorChars("")), //0
    			xorToString(xorChars("")), //1
    			xorToString(xorChars("")), //2
    			xorToString(xorChars("")), //3
    			xorToString(xorChars("")), //4
    			xorToString(xorChars("")), //5
    			xorToString(xorChars("")), //6
    			xorToString(xorChars("")), //7
    			xorToString(xorChars("")), //8
    			xorToString(xorChars("")), //9
    			xorToString(xorChars("")), //10
    			xorToString(xorChars("")), //11
    			xorToString(xorChars("")), //12
    			xorToString(xorChars("")), //13
    			xorToString(xorChars("")), //14
    			xorToString(xorChars("")), //15
    			xorToString(xorChars("")), //16
    			xorToString(xorChars("")), //17
    	};
	}
	private static char[] xorChars(String str) {
		// toCharArray gives a fresh array, which this method and xorToString change in place.
		char[] chars = str.toCharArray();
		// Only strings shorter than two characters get the extra key
		if (chars.length > 0 && chars.length < 2) {
			chars[0] ^= 115;
		}
		return chars;
	}
	private static String xorToString(char[] chars) {
		for(int i = 0, l = chars.length; i < l; i++) {
			// Key by position modulo 5; e.g. position 7 gives 7 % 5 = 2, so key 17.
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 90 : i % 5 == 1 ? 104 : i % 5 == 2 ? 17 : i % 5 == 3 ? 47 : 115));
		}
		return new String(chars).intern();
	}

    public PassportTicketFetcher(ParseOptions session){
        this.session = session;
        log = session.getLogger();
    }
    
    public ParseOptions getSession() {
        return session;
    }
	public String fetchTicket(String policyUrl) throws Exception {
        log.trace(strings[4]);
        // Sends no request property; a null passport URL from the session falls back to loginUrl.
        HttpURLConnection loginConnection = openConnection(session.getPassportUrl() != null ? session.getPassportUrl() : loginUrl, null);
        String trHeader = loginConnection.getHeaderField(strings[8]);
        // Only the header is needed, so the connection is dropped before it is checked.
        loginConnection.disconnect();
        if (trHeader == null)
            throw new Exception(strings[10]);
        
        HeaderParser headerParser = HeaderParser.parse(trHeader);
        // The decoded value becomes the URL for the next request, and openConnection again
        // prefixes it with a host.
        String loginPageUrl = headerParser.getValue(strings[0]);
        if (loginPageUrl == null) {
            throw new Exception(strings[6]);
        }
        
        log.trace(strings[3] + loginPageUrl + "");
        // Name and password pass through Config.encode, while policyUrl is appended as given.
        HttpURLConnection ticketResponse = openConnection(loginPageUrl, new StringBuffer()
                .append(strings[1])
                .append(Config.encode(session.getName()))
                .append(strings[11])
                .append(Config.encode(session.getPassword()))
                .append("")
                .append(policyUrl)
                .toString()
        );
        String dsHeader = ticketResponse.getHeaderField(strings[9]);
        ticketResponse.disconnect();
        if (dsHeader == null)
            throw new Exception(strings[5]);
        
        headerParser = HeaderParser.parse(dsHeader);
        String wrappedTicket = headerParser.getValue(strings[7]);
        if (wrappedTicket == null)
            throw new Exception(strings[2]);
        
        // Drops the first and last characters, so "xABCx" yields "ABC"; a value shorter than two
        // characters throws StringIndexOutOfBoundsException.
        return wrappedTicket.substring(1, wrappedTicket.length() - 1);
    }

	private HttpURLConnection openConnection(String url, String authorization) throws IOException {
		HttpURLConnection result = null;
		int responseCode = -1;

		// Stops at the first host whose getResponseCode returns without throwing; a host that
		// throws is left unassigned, so the next one is tried.
		for (int i = 0; i < hosts.length && result == null; i++) {
			String fullUrl = new StringBuffer()
					.append(hosts[i])
					.append(strings[15])
					.append(url)
					.toString();
			try {
				log.trace(strings[14] + fullUrl);
				HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
				// Redirects are followed, so the code checked below belongs to the final response.
				connection.setInstanceFollowRedirects(true);
				if (authorization != null) {
					connection.setRequestProperty(strings[13], authorization);
				}
				responseCode = connection.getResponseCode();
				result = connection;
			} catch (IOException e) {
				// A failure is only logged, so the loop goes on to the next host.
				log.warn(new IOException(strings[17] + e.getMessage() + ""));
			}
		}

		// Reached only when every host threw.
		if (result == null) {
			throw new IOException(strings[16]);
		}

		// Any status other than 200 fails even though a host answered; the connection is closed
		// first, and no further hosts are tried.
		if (responseCode != 200) {
			result.disconnect();
			throw new IOException(strings[12] + responseCode);
		}
		
		return result;
	}
}
