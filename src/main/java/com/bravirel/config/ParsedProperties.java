/*
 * Parses text of comma-separated key=value pairs into a Properties table and adds typed read
 * methods. The constructor walks one StringCharacterIterator through the text, calling parseKey
 * and then parseValue for each pair. Each of these returns with the iterator past trailing
 * whitespace, so the next call starts on the next token. Values are either bare, ending at a comma
 * or whitespace, or double-quoted with backslash escapes. Malformed input raises ParseException
 * carrying the iterator index where parsing stopped, and when ParseFlags.state is set the loops
 * stop early.
 */
package com.bravirel.config;

import java.text.CharacterIterator;
import java.text.ParseException;
import java.text.StringCharacterIterator;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class ParsedProperties extends Properties {
  private static final String[] strings;

  /**
   * When ParseFlags.state is false, tab, newline, carriage return and space give true, and any
   * other character becomes '\0', whose low bit is zero, so the result is false; when the state is
   * true the result is the low bit of the character itself.
   */
  protected static boolean isSpace(char c) {
    char value = c;
    if(!ParseFlags.state) {
      switch(value) {
        case '\t':
        case '\n':
        case '\r':
        case ' ':
          return true;
        default:
          value = '\0';
          break;
      }
    }

    return (value & 1) != 0;
  }

  protected static void skipSpace(CharacterIterator iterator) throws ParseException {
    boolean flag = ParseFlags.state;

    for(char current = iterator.current(); current != '\uffff'; current = iterator.next()) {
      boolean space = isSpace(current);
      if(flag) {
        break;
      }

      if(!space) {
        break;
      }
    }
  }

  /**
   * Reads a key and requires '=' after optional whitespace, leaving the iterator on the value; for
   * "  name = x" it returns "name" with current on 'x', and "=x" yields an empty key.
   */
  protected static String parseKey(CharacterIterator iterator) throws ParseException {
    boolean flag = ParseFlags.state;
    skipSpace(iterator);
    StringBuffer buffer = new StringBuffer();
    char current = iterator.current();

    if(flag) {
      if(current == '\uffff') {
        skipSpace(iterator);
        return buffer.toString();
      }
    } else {
      // the key runs up to '=' or whitespace
      while(current != '\uffff' && current != '=' && !isSpace(current)) {
        buffer.append(current);
        current = iterator.next();
      }

      skipSpace(iterator);
      current = iterator.current();
    }

    // A key followed by anything but '=' fails here; for "a b=c" the error index points at 'b'.
    if(current != '=') {
      throw new ParseException(strings[0], iterator.getIndex());
    }

    iterator.next();
    skipSpace(iterator);
    return buffer.toString();
  }

  protected static String parseValue(CharacterIterator iterator) throws ParseException {
    boolean flag = ParseFlags.state;
    StringBuffer buffer = new StringBuffer();
    // parseKey has already skipped whitespace, so reading current before skipSpace gives the same
    // character.
    char current = iterator.current();
    skipSpace(iterator);

    if(flag) {
      if(current == ',') {
        iterator.next();
      }

      skipSpace(iterator);
      return buffer.toString();
    }

    // Inside quotes a backslash keeps the next character literally, so a quoted value written as
    // x\"y\,z yields x"y,z.
    if(current == '"') {
      // quoted value, a backslash escapes the next character
      char next = iterator.next();
      while(next != '\uffff' && next != '"') {
        if(next == '\\') {
          next = iterator.next();
          if(next != '\uffff') {
            buffer.append(next);
          }
        } else {
          buffer.append(next);
        }

        next = iterator.next();
      }

      // Reached when the text ends before a closing quote, including a trailing backslash.
      if(next != '"') {
        throw new ParseException(strings[3], iterator.getIndex());
      }

      iterator.next();
    } else {
      // A bare value stops at a comma, whitespace or the end; "a=1,b=2" gives "1" for a.
      while(current != '\uffff' && current != ',' && !isSpace(current)) {
        buffer.append(current);
        current = iterator.next();
      }
    }

    skipSpace(iterator);
    current = iterator.current();
    // After a value only a comma or the end of text may follow; "a=1 2" fails at the index of '2'.
    if(current != '\uffff') {
      if(current != ',') {
        throw new ParseException(strings[2], iterator.getIndex());
      }

      iterator.next();
    } else {
      // At the end StringCharacterIterator.next keeps returning DONE, so the constructor loop then
      // ends.
      iterator.next();
    }

    skipSpace(iterator);
    return buffer.toString();
  }

  /**
   * Empty text yields an empty table; a repeated key keeps the last value because put replaces it.
   */
  public ParsedProperties(String text) throws ParseException {
    boolean flag = ParseFlags.state;
    StringCharacterIterator iterator = new StringCharacterIterator(text);

    while(iterator.current() != '\uffff') {
      String key = parseKey(iterator);
      String value = parseValue(iterator);
      this.put(key, value);
      if(flag) {
        break;
      }
    }
  }

  public int getInt(String key) {
    return this.getInt(key, 0);
  }

  /**
   * Returns defaultValue both for a missing key and for text that Integer.parseInt rejects, such
   * as "12x".
   */
  public int getInt(String key, int defaultValue) {
    String property = this.getProperty(key);
    if(property == null) {
      return defaultValue;
    }

    try {
      return Integer.parseInt(property);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /**
   * Splits the value on the delimiter characters in strings[1]; a missing key returns the shared
   * immutable Collections.EMPTY_LIST, while a present key gives a new LinkedList the caller may
   * modify.
   */
  public List getList(String key) {
    boolean flag = ParseFlags.state;
    String property = this.getProperty(key);
    if(property == null) {
      return Collections.EMPTY_LIST;
    }

    StringTokenizer tokenizer = new StringTokenizer(property, strings[1]);
    List list = new LinkedList<>();
    while(tokenizer.hasMoreTokens()) {
      if(flag) {
        break;
      }

      list.add(tokenizer.nextToken());
    }

    return list;
  }

  /**
   * A missing key gives the empty string rather than null.
   */
  public String getString(String key) {
    return this.getProperty(key, "");
  }

  // strings are stored XOR-encoded and decoded when the class loads
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while(index < chars.length) {
      // The mask is picked by index % 5, so it repeats every five characters.
      chars[index] = (char)(chars[index] ^ (index % 5 == 0?3:(index % 5 == 1?4:(index % 5 == 2?30:(index % 5 == 3?4:66)))));
      ++index;
    }

    return new String(chars).intern();
  }

  static {
    // Slot 0 is the missing '=' message, 1 the list delimiters, 2 the message for an unexpected
    // character after a value, 3 the unterminated quote message.
    String[] values = new String[4];
    values[0] = decode("");
    values[1] = decode("");
    values[2] = decode("");
    values[3] = decode("");
    strings = values;
  }
}
