/*
 * Round-trips a ConfigNode tree through write and read, then checks lookups by name and by path.
 * It also checks that paths are created and removed, and that bad input fails.
 */
package com.bravirel.config2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.EOFException;
import java.io.StringReader;
import java.io.StringWriter;
import org.junit.jupiter.api.Test;

class ConfigNodeTest {
    @Test
    void writeReadFindRemove() throws Exception {
        ConfigNode root = new ConfigNode("root");
        root.addChild("port").setInt(5190);
        root.addChild("secure").setBoolean(true);
        root.addChild("hosts").setValues(new String[] { "a", "b" });
        // Adding "hosts" again creates a second child instead of replacing the first; getText
        // joins both nodes' values into "abc" and findAllPaths counts 2.
        root.addChild("hosts").setValue("c");
        StringWriter out = new StringWriter();
        root.write(out);

        ConfigNode copy = new ConfigNode("copy");
        copy.read(new StringReader(out.toString()));
        assertEquals(5190, copy.getInt("port", 0));
        assertTrue(copy.getBoolean("secure", false));
        assertEquals("abc", copy.getText("hosts"));
        assertEquals("abc", copy.getText(new String[] { "hosts" }));
        assertEquals(2, copy.findAllPaths(new String[] { "hosts" }).size());

        // addPath creates the missing node "a" on the way to "b", and removePath leaves findPath
        // returning null.
        copy.addPath(new String[] { "a", "b" }).setValue("v");
        assertEquals("v", copy.getValue(new String[] { "a", "b" }, null));
        copy.removePath(new String[] { "a", "b" });
        assertNull(copy.findPath(new String[] { "a", "b" }));
        assertEquals(-1, copy.getInt("missing", -1));
    }

    @Test
    void malformedInputFails() {
        // An unclosed quote makes the reader run out of input, which is reported as EOFException.
        assertThrows(EOFException.class, () -> new ConfigNode("r").read(new StringReader("key \"open")));
        // write with the arguments false and 5 is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new ConfigNode("r").write(new StringWriter(), false, 5));
    }
}
