/*
 * Checks Sha1Digest against the JDK's SHA-1, both on a fresh digest and after a previous digest,
 * and checks that the XOR output and input streams undo each other.
 */
package com.bravirel.config2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import org.junit.jupiter.api.Test;

class DigestStreamTest {
    @Test
    void sha1MatchesJdkFromNewAndAfterDigest() throws Exception {
        byte[] data = new byte[1000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        Sha1Digest sha = new Sha1Digest();
        // The two-argument update hashes the first data.length bytes of the array.
        sha.update(data, data.length);
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), sha.digest());
        // After digest() the state starts over, so the next result covers only 'a' and must equal
        // a fresh SHA-1 of that one byte.
        sha.update((byte) 'a');
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(new byte[] { 'a' }), sha.digest());
    }

    @Test
    void xorStreamsRoundTripWithKeyReuse() throws Exception {
        // The three-byte key repeats over the twenty data bytes.
        byte[] key = { 1, 2, 3 };
        byte[] data = "seven bytes and more".getBytes("UTF-8");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XorOutputStream out = new XorOutputStream(bytes, key);
        for (int i = 0; i < data.length; i++) {
            out.write(data[i]);
        }
        out.close();
        byte[] masked = bytes.toByteArray();
        // Index 3 wraps back to key[0], since 3 mod 3 is 0, so the masked byte is data[3] ^ 1.
        assertEquals(data[3] ^ 1, masked[3]);
        XorInputStream in = new XorInputStream(new ByteArrayInputStream(masked), key);
        byte[] back = new byte[data.length];
        for (int i = 0; i < back.length; i++) {
            back[i] = (byte) in.read();
        }
        // End of stream comes through as -1, not XORed with the key.
        assertEquals(-1, in.read());
        assertArrayEquals(data, back);
    }
}
