package com.bravirel.config2;

import com.bravirel.io.ByteCodec;
import com.bravirel.jbuddy.BuddyUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stored account passwords: the UTF-8 bytes XORed with the client type,
 * in Base64.
 */
public class PasswordCipher {
    public static String decrypt(int type, String s) {
        try {
            XorInputStream in = new XorInputStream(new ByteArrayInputStream(ByteCodec.decode(s)), new byte[] { (byte) type });
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                out.write(c);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public static String getTypeName(int type) {
        return BuddyUtils.getProtocolLabel(type);
    }
}
