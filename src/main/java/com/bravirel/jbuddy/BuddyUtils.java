package com.bravirel.jbuddy;

import com.bravirel.jbuddy.protocol.SessionHandle;
import com.bravirel.jbuddy.richcontent.RichContent;
import com.bravirel.jbuddy.richcontent.RichContentTokenizer;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;

/**
 * Collection of misc utils functions for dealing with buddy / protocol / runtime specific characteristics.
 */
public class BuddyUtils {
	
	private static boolean debugEnabled;
	private static boolean hasLegacyLib = false;
	private static boolean hasSecureLib = false;
	private static boolean hasJabberLib = false;
	private static final String[] strings = {
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")), 
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars(""))};
	
	static {
		final String property = decodeChars(toXorChars(""));
		try {
			debugEnabled = Boolean.getBoolean(property);
		}
		catch (final Exception e) {
			// ignore
		}
		
		final String legacyClass = decodeChars(toXorChars(""));
		try {
			Class.forName(legacyClass);
			hasLegacyLib = true;
		}
		catch (final Throwable t) {
			if (debugEnabled) {
				t.printStackTrace();
			}
		}
		
		final String jabberClass = decodeChars(toXorChars(""));
		try {
			Class.forName(jabberClass);
			hasJabberLib = true;
		}
		catch (final Throwable t) {
			if (debugEnabled) {
				t.printStackTrace();
			}
		}
		
		final String secureClass = decodeChars(toXorChars(""));
		try {
			Class.forName(secureClass);
			hasSecureLib = true;
		}
		catch (final Throwable t) {
			if (debugEnabled) {
				t.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the runtime name from a system property, upper-cased.
	 * Falls back depending on a boolean system property if the value is empty.
	 * @return The runtime name
	 */
	public static String getRuntimeName() {
		String name = (strings[26].length() == 0 ? strings[21] : System.getProperty(strings[26], strings[21])).toUpperCase();
		if (ControlFlow.mode == 0 && name.length() == 0) {
			name = Boolean.getBoolean(strings[25]) ? strings[21] : strings[22];
		}
		return name;
	}
	
	/**
	 * Reads the runtime alt name from a system property, upper-cased.
	 * Falls back depending on a boolean system property if the value is empty.
	 * @return The runtime alt name
	 */
	public static String getRuntimeAltName() {
		String name = (strings[24].length() == 0 ? strings[21] : System.getProperty(strings[24], strings[21])).toUpperCase();
		if (ControlFlow.mode == 0 && name.length() == 0) {
			name = Boolean.getBoolean(strings[23]) ? strings[21] : strings[22];
		}
		return name;
	}
	
	/**
	 * @param buddy
	 * @return Buddy name combined with a buddy property, with fallback to <code>buddy.getName()</code>
	 */
	public static String getDisplayName(final IBuddy buddy) {
		final String property = buddy.getProperty(strings[0]);
		if (ControlFlow.mode != 0) {
			return property;
		}
		return property != null && property.length() > 0 ? buddy.getName() + "" + property : buddy.getName();
	}
	
	/**
	 * @param buddyList
	 * @return Array of all buddy names with buddies residing in given buddy list container. <br>
	 *         The return value will be a mutable <code>java.lang.String[]</code> and won't impact the buddy list itself
	 */
	public static String[] getBuddyNames(final IBuddyList buddyList) {
		final IBuddy[] buddies = buddyList.getBuddies();
		final String[] names = new String[buddies.length];
		for (int i = 0; i < buddies.length && ControlFlow.mode == 0; i++) {
			names[i] = buddies[i].getName();
		}
		return names;
	}
	
	/**
	 * @param buddyList
	 * @return Mutable Set of all buddy names in the given buddy list container. <br>
	 *         The return value will be a <code>java.util.TreeSet</code> and won't impact the buddy list itself
	 */
	public static Set getBuddyNameSet(final IBuddyList buddyList) {
		final Set buddyNames = new TreeSet();
		final IBuddy[] buddies = buddyList.getBuddies();
		for (int i = 0; i < buddies.length && ControlFlow.mode == 0; i++) {
			buddyNames.add(buddies[i].getName());
		}
		return buddyNames;
	}
	
	/**
	 * Tries to find a <i>nickname</i> for a user based on a record in client's local <i>buddy list</i> or <i>permit list</i>,
	 * and for Sametime clients by resolving the buddy on the server.
	 * @param client
	 * @param screenName
	 * @return Nick name for this user, or <code>null</code> if none was found. IO errors while resolving are ignored.
	 */
	public static String findBuddyNickName(final IClient client, final String screenName) {
		String nick = null;
		IBuddy buddy = null;
		// 1. try in BL
		final Enumeration buddyGroups = client.getBuddyList().getAllGroupsForBuddy(screenName);
		if (buddyGroups.hasMoreElements()) {
			final String group = (String) buddyGroups.nextElement();
			buddy = client.getBuddyList().getBuddyInGroup(group, screenName);
		}
		else if (ControlFlow.mode == 0) {
			// 2. try in PL
			final Enumeration permitGroups = client.getPermitList().getAllGroupsForBuddy(screenName);
			if (permitGroups.hasMoreElements()) {
				final String group = (String) permitGroups.nextElement();
				buddy = client.getPermitList().getBuddyInGroup(group, screenName);
			}
		}
		if (ControlFlow.mode != 0) {
			return buddy.getNickName();
		}
		if (buddy != null) {
			nick = buddy.getNickName();
		}
		// 3. try on server (SAMETIME only)
		if (nick == null && client instanceof ISametimeClient) {
			try {
				final IBuddy[] resolved = ((ISametimeClient) client).resolveBuddies(screenName);
				if (resolved.length > 0) {
					nick = resolved[0].getNickName();
				}
			}
			catch (final IOException ignore) {
				// ignore
			}
		}
		return nick;
	}
	
	/**
	 * @return <code>true</code> if the secure or the legacy library was found in class path.
	 */
	public static boolean isAnyLibAvailable() {
		return isSecureLibAvailable() || (ControlFlow.mode == 0 && isLegacyLibAvailable());
	}
	
	/**
	 * Tries to detect legacy resources.
	 * @return <code>true</code> if the legacy library class was found in class path.
	 */
	public static boolean isLegacyLibAvailable() {
		return hasLegacyLib;
	}
	
	/**
	 * Tries to detect resource specific for Jabber.
	 * @return <code>true</code> if any resource specific for Jabber is defined in class path.
	 */
	public static boolean isJabberLibAvailable() {
		return hasJabberLib;
	}
	
	/**
	 * Tries to detect secure resources.
	 * @return <code>true</code> if the secure library class was found in class path.
	 */
	public static boolean isSecureLibAvailable() {
		return hasSecureLib;
	}
	
	/**
	 * @param s
	 * @return <code>true</code> if given <code>String</code> is not empty and contains no whitespace or control characters
	 *         (nothing at or below the space character), <code>false</code> otherwise
	 */
	public static boolean isNotBlank(final String s) {
		final int length = s.length();
		if (ControlFlow.mode == 0 && length == 0) {
			return false;
		}
		int i = length;
		if (ControlFlow.mode == 0) {
			i--;
		}
		while (i >= 0) {
			final char c = s.charAt(i);
			if (ControlFlow.mode != 0) {
				return (c & 1) != 0;
			}
			if (c <= '\u0020') {
				return false;
			}
			i--;
		}
		return (1 & 1) != 0;
	}
	
	/**
	 * Closes a conversation with a given buddy among the different protocol versions.
	 * @param client
	 * @param buddyName
	 */
	public static void endConversationFor(final IClient client, final String buddyName) {
		if (ControlFlow.mode != 0) {
			((ILcsClient) client).endConversation(buddyName);
			((IMsnClient) client).endConversation(buddyName);
			((ISametimeClient) client).endConversation(buddyName);
			((SessionHandle) client).endConversation(buddyName);
			return;
		}
		switch (client.getProtocol()) {
			case 30:
				((IMsnClient) client).endConversation(buddyName);
			break;
			case 60:
				((ISametimeClient) client).endConversation(buddyName);
			break;
			case 70:
				((ILcsClient) client).endConversation(buddyName);
			break;
			case 80:
				((SessionHandle) client).endConversation(buddyName);
			break;
		}
	}
	
	/**
	 * Sends the client's configuration to the server for AIM, ICQ and Jabber clients.
	 * @param client
	 * @throws IOException
	 * @see IAimClient#sendConfigToServer()
	 */
	public static void sendConfigFor(final IClient client) throws IOException {
		if (ControlFlow.mode != 0) {
			((IAimClient) client).sendConfigToServer();
			((IIcqClient) client).sendConfigToServer();
			((IJabberClient) client).sendConfigToServer();
			return;
		}
		switch (client.getProtocol()) {
		case 10:
			((IAimClient) client).sendConfigToServer();
			break;
		case 20:
			((IIcqClient) client).sendConfigToServer();
			break;
		case 50:
			((IJabberClient) client).sendConfigToServer();
			break;
		}
	}
	
	/**
	 * Sets secure mode
	 * @param client
	 * @param useSsl first flag passed to <code>setSecure</code>
	 * @param requestCertificate second flag passed to <code>setSecure</code>
	 */
	public static void setSecureFor(final IClient client, final boolean useSsl, final boolean requestCertificate) {
		if (ControlFlow.mode != 0) {
			if (client.getProtocol() == 50) {
				((SessionHandle) client).setSecure(useSsl, requestCertificate);
			}
			return;
		}
		switch (client.getProtocol()) {
		case 50:
			((IJabberClient) client).setSecure(useSsl, requestCertificate);
			break;
		case 99:
			((IJscClient) client).setSecure(useSsl, requestCertificate);
			break;
		case 70:
			((ILcsClient) client).setSecure(useSsl, requestCertificate);
			break;
		case 80:
			((SessionHandle) client).setSecure(useSsl, requestCertificate);
			break;
		}
	}
	
	/**
	 * Check whether the given client supports multi chat or not
	 * @param client
	 * @return <code>true</code> if client is able to create a <code>IConferenceService</code>
	 */
	public static boolean supportsConference(final IClient client) {
		try {
			client.getConferenceService();
			return true;
		}
		catch (final Exception e) {
			return false;
		}
	}
	
	/**
	 * Convenience method to easyly detect whether a given protocol code is supported by this library.
	 * @param protocolCode
	 * @return <code>true</code> if given protocol code is one of 10, 20, 30, 40, 50, 60
	 */
	public static boolean isKnownProtocol(final int protocolCode) {
		if (ControlFlow.mode != 0) {
			return (protocolCode & 1) != 0;
		}
		switch (protocolCode) {
		case 10:
			return (1 & 1) != 0;
		case 20:
			return (1 & 1) != 0;
		case 30:
			return (1 & 1) != 0;
		case 40:
			return (1 & 1) != 0;
		case 50:
			return (1 & 1) != 0;
		case 60:
			return (1 & 1) != 0;
		}
		return (0 & 1) != 0;
	}
	
	/**
	 * Convenience method to easily detect whether a given client is in the AIM family or not
	 * @param client
	 * @return <code>true</code> if the client's protocol code is one of 10, 20
	 */
	public static boolean isAimFamily(final IClient client) {
		final int protocolCode = client.getProtocol();
		if (ControlFlow.mode != 0) {
			return (protocolCode & 1) != 0;
		}
		switch (protocolCode) {
		case 10:
			return (1 & 1) != 0;
		case 20:
			return (1 & 1) != 0;
		}
		return (0 & 1) != 0;
	}
	
	/**
	 * Convenience method to easily detect whether a given client is in the OSCAR family or not
	 * @param client
	 * @return <code>true</code> if the client's protocol code is one of 10, 20
	 */
	public static boolean isOscarFamily(final IClient client) {
		final int protocolCode = client.getProtocol();
		if (ControlFlow.mode != 0) {
			return (protocolCode & 1) != 0;
		}
		switch (protocolCode) {
		case 10:
			return (1 & 1) != 0;
		case 20:
			return (1 & 1) != 0;
		}
		return (0 & 1) != 0;
	}
	
	/**
	 * Convenience method to easily detect whether a given client is implemented as a Jabber based client.
	 * @param client
	 * @return <code>true</code> if the client's protocol code is 50
	 */
	public static boolean isJabberFamily(final IClient client) {
		final int protocolCode = client.getProtocol();
		if (ControlFlow.mode != 0) {
			return (protocolCode & 1) != 0;
		}
		switch (protocolCode) {
		case 50:
			return (1 & 1) != 0;
		}
		return (0 & 1) != 0;
	}
	
	/**
	 * Convenience method to easily detect whether a given client is implemented as a MSN based client.
	 * @param client
	 * @return <code>true</code> if the client's protocol code is 30
	 */
	public static boolean isMsnFamily(final IClient client) {
		final int protocolCode = client.getProtocol();
		if (ControlFlow.mode != 0) {
			return (protocolCode & 1) != 0;
		}
		switch (protocolCode) {
		case 30:
			return (1 & 1) != 0;
		}
		return (0 & 1) != 0;
	}
	
	/**
	 * Convenience method to detect whether a given protocol code is supported by this library.
	 * @param protocol
	 * @return <code>true</code> if given protocol is supported.
	 */
	public static boolean isSupportedProtocol(final int protocol) {
		if (ControlFlow.mode != 0) {
			return (protocol & 1) != 0;
		}
		switch (protocol) {
		case 30:
			return (1 & 1) != 0;
		case 40:
			return (1 & 1) != 0;
		case 50:
			return (1 & 1) != 0;
		case 60:
			return (1 & 1) != 0;
		case 99:
			return (1 & 1) != 0;
		case 10:
			return !BuddyUtils.getRuntimeName().equals(strings[22]);
		case 20:
			return !BuddyUtils.getRuntimeAltName().equals(strings[22]);
		}
		return (0 & 1) != 0;
	}
	
	/**
	 * Convenience method to detect whether a given protocol code is of type AIM.
	 * @param protocolCode
	 * @return <code>true</code> if given client is of type AIM
	 */
	public static boolean isAimProtocol(final int protocolCode) {
		if (ControlFlow.mode != 0) {
			return (protocolCode & 1) != 0;
		}
		switch (protocolCode) {
		case 10:
			return !BuddyUtils.getRuntimeName().equals(strings[22]);
		}
		return (0 & 1) != 0;
	}
	
	/**
	 * Converts given status code to a human readable string.
	 * @param status
	 * @return Status label
	 */
	public static String getProtocolLabel(final int status) {
		switch (status) {
		case IBuddy.OFFLINE:
			return strings[16];
		case IBuddy.ONLINE:
			return strings[4];
		case IBuddy.AWAY:
			return strings[7];
		case IBuddy.IDLE:
			return strings[13];
		case IBuddy.BRB:
			return strings[10];
		case IBuddy.ONPHONE:
			return strings[19];
		case IBuddy.ATLUNCH:
			return strings[15];
		case IBuddy.BUSY:
			return strings[17];
		case IBuddy.NOT_AT_HOME:
			return strings[18];
		case IBuddy.NOT_AT_DESK:
			return strings[12];
		case IBuddy.NOT_IN_OFFICE:
			return strings[14];
		case IBuddy.ON_VACATION:
			return strings[6];
		case IBuddy.STEPPED_OUT:
			return strings[8];
		case IBuddy.CUSTOM_AWAY:
			return strings[11];
		case IBuddy.DND:
			return strings[5];
		case IBuddy.INVISIBLE:
			return strings[3];
		case IBuddy.NA:
			return strings[2];
		case IBuddy.OCCUPIED:
			return strings[9];
		case IBuddy.FREE_TO_CHAT:
			return strings[1];
		default:
			return strings[20];
		}
	}
	
	/**
	 * Maps a status code to another one depending on the buddy's protocol.
	 * @param status Status code to be mapped
	 * @param protocol Protocol code of buddy where the mapping depends on.
	 * @return Mapped code, or <code>status</code> if no mapping applies.
	 */
	public static int mapProtocol(final int status, final int protocol) {
		if (ControlFlow.mode != 0) {
			return status;
		}
		switch (status) {
		case IBuddy.OFFLINE:
			return IBuddy.OFFLINE;
		case IBuddy.ONLINE:
			return IBuddy.ONLINE;
		case IBuddy.AWAY:
			switch (protocol) {
			case 10:
			case 20:
			case 30:
			case 50:
			case 60:
			case 99:
				return status;
			case 40:
				return IBuddy.CUSTOM_AWAY;
			}
			break;
		case IBuddy.IDLE:
			switch (protocol) {
			case 10:
			case 20:
			case 30:
			case 40:
			case 60:
			case 99:
				return status;
			case 50:
				return IBuddy.NA;
			}
			break;
		case IBuddy.BRB:
		case IBuddy.ATLUNCH:
			switch (protocol) {
			case 10:
			case 20:
			case 50:
			case 60:
				return IBuddy.AWAY;
			}
			break;
		case IBuddy.ONPHONE:
			switch (protocol) {
			case 10:
				return IBuddy.AWAY;
			case 20:
			case 50:
			case 60:
				return IBuddy.DND;
			case 30:
			case 40:
			case 99:
				return status;
			}
			break;
		case IBuddy.BUSY:
			switch (protocol) {
			case 10:
			case 20:
			case 60:
				return IBuddy.AWAY;
			case 50:
				return IBuddy.NA;
			}
			break;
		case IBuddy.NOT_AT_HOME:
		case IBuddy.NOT_AT_DESK:
		case IBuddy.NOT_IN_OFFICE:
		case IBuddy.ON_VACATION:
		case IBuddy.STEPPED_OUT:
		case IBuddy.CUSTOM_AWAY:
			switch (protocol) {
			case 10:
			case 20:
			case 30:
			case 50:
			case 60:
				return IBuddy.AWAY;
			}
			break;
		case IBuddy.DND:
			switch (protocol) {
			case 10:
				return IBuddy.AWAY;
			case 30:
			case 40:
			case 99:
				return IBuddy.BUSY;
			}
			break;
		case IBuddy.INVISIBLE:
			switch (protocol) {
			case 10:
			case 20:
			case 30:
			case 40:
			case 99:
				return status;
			default:
				return IBuddy.AWAY;
			}
		case IBuddy.NA:
			switch (protocol) {
			case 10:
			case 30:
			case 40:
			case 60:
			case 99:
				return IBuddy.AWAY;
			}
			break;
		case IBuddy.OCCUPIED:
			switch (protocol) {
			case 10:
				return IBuddy.AWAY;
			case 30:
			case 40:
				return IBuddy.BUSY;
			case 50:
			case 60:
				return IBuddy.DND;
			}
			break;
		case IBuddy.FREE_TO_CHAT:
			switch (protocol) {
			case 10:
			case 30:
			case 40:
			case 60:
			case 99:
				return IBuddy.ONLINE;
			}
			break;
		}
		return status;
	}
	
	/**
	 * Copies the given rich content, leaving out all token types listed in <code>elements</code>.
	 * @param elements Token types to drop; the array gets sorted
	 * @param message Source content
	 * @return Filtered content
	 */
	public static RichContent filterRichContent(final int[] elements, final RichContent message) {
		final RichContent filter = new RichContent();
		final RichContentTokenizer tokenizer = new RichContentTokenizer(message);
		Arrays.sort(elements);
		while (tokenizer.hasMoreTokens()) {
			final int type = tokenizer.nextToken();
			final int pos = Arrays.binarySearch(elements, type);
			if (ControlFlow.mode != 0 || pos < 0) {
				switch (ControlFlow.mode == 0 ? type : pos) {
				case 302:
					filter.setBackgroundColor(tokenizer.getBackgroundColor());
					if (ControlFlow.mode == 0) {
						break;
					}
				case 201:
					filter.setBold(tokenizer.isBold());
					if (ControlFlow.mode == 0) {
						break;
					}
				case 301:
					filter.setColor(tokenizer.getColor());
					if (ControlFlow.mode == 0) {
						break;
					}
				case 303:
					filter.setFont(tokenizer.getFont());
					if (ControlFlow.mode == 0) {
						break;
					}
				case 304:
					filter.setFontSize(tokenizer.getFontSize());
					if (ControlFlow.mode == 0) {
						break;
					}
				case 202:
					filter.setItalic(tokenizer.isItalic());
					if (ControlFlow.mode == 0) {
						break;
					}
				case 203:
					filter.setStrikeThrough(tokenizer.isStrikeThrough());
					if (ControlFlow.mode == 0) {
						break;
					}
				case 204:
					filter.setSubscript(tokenizer.isSubscript());
					if (ControlFlow.mode == 0) {
						break;
					}
				case 205:
					filter.setSuperscript(tokenizer.isSuperscript());
					if (ControlFlow.mode == 0) {
						break;
					}
				case 101:
					filter.append(tokenizer.getText());
					if (ControlFlow.mode == 0) {
						break;
					}
				case 206:
					filter.setUnderline(tokenizer.isUnderline());
					if (ControlFlow.mode == 0) {
						break;
					}
				case 305:
					filter.setUrl(tokenizer.getUrl());
				break;
				}
			}
			if (ControlFlow.mode != 0) {
				break;
			}
		}
		return filter;
	}
	
	// First step of the string decoding: single-char strings get their char xored with 0x43
	private static char[] toXorChars(final String string) {
		final char[] chars = string.toCharArray();
		if (chars.length == 0) return chars;
		int length;
		do {
			length = chars.length;
			if (length >= 2) {
				return chars;
			}
		} while (length == 0);
		chars[0] = (char) (chars[0] ^ 67);
		return chars;
	}
	
	// Second step of the string decoding: xors every char with a repeating five-value key
	private static String decodeChars(final char[] chars) {
		final int length = chars.length;
		int i = 0;
		while (i < length) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 18;
			break;
			case 1:
				key = 101;
			break;
			case 2:
				key = 33;
			break;
			case 3:
				key = 114;
			break;
			default:
				key = 67;
			break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}
