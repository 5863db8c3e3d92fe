package com.bravirel.config2;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

/**
 * Splits a config file into words and line ends. Words are separated by
 * blanks; a word in double quotes may hold blanks, a doubled quote stands for
 * one quote.
 */
public class Tokenizer {
	public static final char TOKEN_END = '\uffff';
	public static final char TOKEN_SEP = '\n';
	public static final char TOKEN_WORD = 'w';

	//text of the last word
	public String value;
	//type of the last token
	public char state = TOKEN_SEP;

	private Reader reader;
	private int ahead = -2;
	private boolean pushedBack;

	public Tokenizer(Reader reader) {
		this.reader = reader;
	}

	//returns the last token again on the next call of next()
	public void skip() {
		pushedBack = true;
	}

	public char next() throws IOException {
		if (pushedBack) {
			pushedBack = false;
			return state;
		}
		int c = read();
		while (c == ' ' || c == '\t' || c == '\r') {
			c = read();
		}
		if (c == -1) {
			return state = TOKEN_END;
		}
		if (c == '\n') {
			return state = TOKEN_SEP;
		}
		StringBuffer buf = new StringBuffer();
		if (c == '"') {
			while (true) {
				c = read();
				if (c == -1) {
					throw new EOFException("unterminated quote: " + buf);
				}
				if (c == '"') {
					c = read();
					if (c != '"') {
						ahead = c;
						break;
					}
				}
				buf.append((char) c);
			}
		} else {
			while (c != -1 && c > ' ') {
				buf.append((char) c);
				c = read();
			}
			ahead = c;
		}
		value = buf.toString();
		return state = TOKEN_WORD;
	}

	private int read() throws IOException {
		if (ahead != -2) {
			int c = ahead;
			ahead = -2;
			return c;
		}
		return reader.read();
	}
}
