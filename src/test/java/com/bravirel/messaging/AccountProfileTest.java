/*
 * Tests how AccountProfile turns the stored form of a password back into text. mask() builds that
 * stored form: the password's UTF-8 bytes are written one by one through XorOutputStream with the
 * one-byte key {type}, and the result goes through ByteEncoder.encode.
 */
package com.bravirel.messaging;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.config2.XorOutputStream;
import com.bravirel.io.ByteEncoder;
import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

class AccountProfileTest {
    static String mask(String password, int type) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XorOutputStream out = new XorOutputStream(bytes, new byte[] { (byte) type });
        byte[] plain = password.getBytes("UTF-8");
        for (int i = 0; i < plain.length; i++) {
            out.write(plain[i]);
        }
        return ByteEncoder.encode(bytes.toByteArray());
    }

    @Test
    void storedPasswordIsUnmaskedAndReadingLeavesTheRecordClean() throws Exception {
        AccountProfile loaded = new AccountProfile();
        loaded.setPassword(mask("s3cret", 10));
        loaded.setCipherKey(10);
        // Clearing the flag here lets the later checks see only what reading and setRecordId do to
        // it.
        loaded.clearModified();
        assertEquals("s3cret", loaded.getPassword());
        loaded.toString();
        assertFalse(loaded.isModified());
        loaded.setRecordId(4);
        assertTrue(loaded.isModified());

        AccountProfile typed = new AccountProfile();
        // Key before password, the reverse of the first profile; both orders must give back the
        // plain text.
        typed.setCipherKey(3);
        typed.setPassword(mask("pw", 3));
        assertEquals("pw", typed.getPassword());
    }

    @Test
    void toStringLeavesOutThePassword() throws Exception {
        AccountProfile p = new AccountProfile();
        p.setPassword(mask("s3cret", 10));
        p.setCipherKey(10);
        assertFalse(p.toString().contains("s3cret"));
    }

    @Test
    void malformedStoredPasswordFails() {
        AccountProfile p = new AccountProfile();
        p.setCipherKey(1);
        // The malformed text is refused already in setPassword, with the key set beforehand.
        assertThrows(IllegalArgumentException.class, () -> p.setPassword("not base64!"));
    }
}
