/*
 * Tests Logger level filtering and the asynchronous queue. The queue writes through the shared
 * instance's stream, so the async test points that stream at a buffer and restores it afterwards.
 */
package com.bravirel.config2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(10)
class LoggerTest {
    @Test
    void levelsUpToErrorAndWarn() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Logger log = new Logger(new PrintStream(out, true), Logger.LEVEL_OFF);
        // setLevelUpTo(LEVEL_ERROR) lets error through but drops warn, so "w1" must not appear;
        // after raising the level to WARN, "w2" is written and info is still dropped.
        log.setLevelUpTo(Logger.LEVEL_ERROR);
        log.error("e1");
        log.warn((Object) "w1");
        log.setLevelUpTo(Logger.LEVEL_WARN);
        log.warn((Object) "w2");
        log.info("i1");
        String s = out.toString();
        assertTrue(s.contains("e1"));
        assertTrue(s.contains("w2"));
        assertFalse(s.contains("w1"));
        assertFalse(s.contains("i1"));
    }

    @Test
    void asyncQueueWritesEveryLineThenStops() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The async writer prints to Logger.getInstance()'s stream, not to log's own, so that
        // stream is swapped for a buffer and restored in finally.
        PrintStream saved = Logger.getInstance().getStream();
        Logger.getInstance().setStream(new PrintStream(out, true));
        try {
            // log's own stream is a throwaway; all 150 lines must appear in the shared buffer.
            Logger log = new Logger(new PrintStream(new ByteArrayOutputStream()), Logger.LEVEL_ALL);
            Logger.startAsync();
            for (int i = 0; i < 150; i++) {
                log.info("m" + i);
            }
            Logger.stopAsync();
            // The lines are written on another thread, so the test polls for up to five seconds
            // before asserting.
            long end = System.currentTimeMillis() + 5000;
            // start line, 150 messages, stop line
            while (countLines(out) < 152 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(152, countLines(out));
            assertTrue(out.toString().contains("m149"));
        } finally {
            Logger.getInstance().setStream(saved);
        }
    }

    private static int countLines(ByteArrayOutputStream out) {
        // The -1 limit keeps the trailing empty piece, so the count equals the number of newlines:
        // "a\nb\n" splits into 3 parts and counts 2 lines.
        return out.toString().split("\n", -1).length - 1;
    }
}
