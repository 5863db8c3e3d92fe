/*
 * Holds a four-field transfer message (key, payload, origin and destination) and converts it to
 * and from tagged text. parse runs a copy of the shared KEYS filter over the input and stores each
 * recognized tag's decoded content. writeTo adds the fields to an XmlLoader and toXmlString
 * renders it. The payload is kept as text, and getPayloadBytes and setPayloadBytes convert it
 * through ByteCodec and ByteEncoder.
 */
package com.bravirel.jbuddy.transfers;

import com.bravirel.config2.TokenFilter;
import com.bravirel.config2.XmlLoader;
import com.bravirel.io.ByteCodec;
import com.bravirel.io.ByteEncoder;

public class TransferMessage {
	protected static final String KEY_KEY;

	protected static final String KEY_PAYLOAD;

	protected static final String KEY_ORIGIN;

	protected static final String KEY_DESTINATION;
	/**
	 * Template filter over the four tag names; parse clones it so each call gets its own position
	 * state and the shared instance is not advanced.
	 */
	protected static final TokenFilter KEYS;
	protected String key;
	protected String payload;
	protected String origin;
	protected String destination;

	public static TransferMessage parse(String data) throws Exception {
		TransferMessage message = new TransferMessage();
		TokenFilter filter = (TokenFilter) KEYS.clone();
		filter.start(data);

		// A tag matching none of the names sets nothing, a repeated tag overwrites the earlier
		// value, and absent tags leave their fields null. While flag is nonzero, the loop ends
		// after the first tag.
		for (; filter.advance(); ) {
			String tag = filter.getTag();

			if (tag.equals(KEY_KEY))
				message.key = filter.getDecodedContent();
			else if (tag.equals(KEY_PAYLOAD))
				message.payload = filter.getDecodedContent();
			else if (tag.equals(KEY_ORIGIN))
				message.origin = filter.getDecodedContent();
			else if (tag.equals(KEY_DESTINATION))
				message.destination = filter.getDecodedContent();
			if ((BaseFileTransfer.flag != 0))
				break;
		}
		return message;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public byte[] getPayloadBytes() {
		try {
			// A null payload yields an empty array rather than reaching the decoder; any decoding
			// failure becomes an IllegalArgumentException with the same message.
			if ((BaseFileTransfer.flag == 0) && (this.payload == null)) {
				return new byte[0];
			}
			return ByteCodec.decode(this.payload);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public void setPayloadBytes(byte[] bytes) {
		try {
			// If encoding throws, the trace is printed and the previous payload stays in place.
			this.payload = ByteEncoder.encode(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPayload() {
		return this.payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getOrigin() {
		return this.origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getDestination() {
		return this.destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String toXmlString() {
		XmlLoader data = new XmlLoader();
		writeTo(data);
		return data.toString();
	}

	public void writeTo(XmlLoader data) {
		// Fields are added in the order destination, origin, key, payload. With flag at zero, a
		// null field is left out entirely. Only a failure adding the payload is caught and
		// printed.
		if ((BaseFileTransfer.flag != 0) || (this.destination != null))
			data.add(KEY_DESTINATION, this.destination);
		if ((BaseFileTransfer.flag != 0) || (this.origin != null))
			data.add(KEY_ORIGIN, this.origin);
		if ((BaseFileTransfer.flag != 0) || (this.key != null))
			data.add(KEY_KEY, this.key);
		if ((BaseFileTransfer.flag != 0) || (this.payload != null))
			try {
				data.add(KEY_PAYLOAD, this.payload);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	// Decodes the XOR-encoded tag names.
	static {
		char[] chars = "".toCharArray();

		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];

			int key = 0;
			switch ((char)(i % 5)) {
			case '\000':
				key = 40;
				break;
			case '\001':
				key = 95;
				break;
			case '\002':
				key = 2;
				break;
			case '\003':
				key = 4;
				break;
			default:
				key = 51;
			}

			chars[i] = (char)(ch ^ key);
		}

		KEY_DESTINATION = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];

			int key = 0;
			switch ((char)(i % 5)) {
			case '\000':
				key = 40;
				break;
			case '\001':
				key = 95;
				break;
			case '\002':
				key = 2;
				break;
			case '\003':
				key = 4;
				break;
			default:
				key = 51;
			}

			chars[i] = (char)(ch ^ key);
		}

		KEY_ORIGIN = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];

			int key = 0;
			switch ((char)(i % 5)) {
			case '\000':
				key = 40;
				break;
			case '\001':
				key = 95;
				break;
			case '\002':
				key = 2;
				break;
			case '\003':
				key = 4;
				break;
			default:
				key = 51;
			}

			chars[i] = (char)(ch ^ key);
		}

		KEY_PAYLOAD = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];

			int key = 0;
			switch ((char)(i % 5)) {
			case '\000':
				key = 40;
				break;
			case '\001':
				key = 95;
				break;
			case '\002':
				key = 2;
				break;
			case '\003':
				key = 4;
				break;
			default:
				key = 51;
			}

			chars[i] = (char)(ch ^ key);
		}

		KEY_KEY = new String(chars).intern();

		// Built after all four names are assigned, since it reads them; its tag order is key,
		// payload, origin, destination.
		KEYS = new TokenFilter(new String[]{KEY_KEY, KEY_PAYLOAD, KEY_ORIGIN, KEY_DESTINATION});
	}
}
