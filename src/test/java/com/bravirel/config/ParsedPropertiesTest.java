/*
 * Tests ParsedProperties, which parses one comma-separated key=value string in its constructor, so
 * malformed text fails with a ParseException before any getter is called.
 */
package com.bravirel.config;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ParsedPropertiesTest {
    @Test
    void parsesValuesIncludingEmptyAndQuoted() throws Exception {
        // Inner quotes are escaped with backslashes inside a quoted value, and "empty=" followed
        // by a comma still yields an empty string.
        ParsedProperties p = new ParsedProperties("port=5190, name=\"a \\\"b\\\" c\", empty=, last=x");
        assertEquals(5190, p.getInt("port"));
        assertEquals("a \"b\" c", p.getString("name"));
        assertEquals("", p.getString("empty"));
        assertEquals("x", p.getString("last"));
        // The two-argument getInt returns its default, 7, for a key that is absent.
        assertEquals(7, p.getInt("missing", 7));
        // the list delimiter is masked (""): the value is one item
        assertEquals(Arrays.asList("x"), p.getList("last"));
        assertEquals("", new ParsedProperties("a=").getString("a"));
    }

    @Test
    void malformedTextFails() {
        assertThrows(ParseException.class, () -> new ParsedProperties("novalue"));
        assertThrows(ParseException.class, () -> new ParsedProperties("a=\"open"));
        // Two pairs separated only by a space are rejected, because the comma is required between
        // pairs.
        assertThrows(ParseException.class, () -> new ParsedProperties("a=1 b=2"));
    }
}
