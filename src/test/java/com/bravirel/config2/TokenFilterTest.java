package com.bravirel.config2;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import org.junit.jupiter.api.Test;

class TokenFilterTest {
    // The tag and entity tokens are masked (""): decode must end and leave the
    // text as it is, and no block is found.
    @Test
    void maskedTokensFindNoBlockAndDecodeEnds() throws Exception {
        assertTimeoutPreemptively(Duration.ofSeconds(2), () -> {
            assertEquals("a&amp;b", TokenFilter.decode("a&amp;b"));
            TokenFilter filter = (TokenFilter) new TokenFilter(new String[] { "key" }).clone();
            filter.start("<key>v</key>");
            assertFalse(filter.advance());
        });
        assertEquals("x-y", Config.replace("x+y", "+", "-"));
    }
}
