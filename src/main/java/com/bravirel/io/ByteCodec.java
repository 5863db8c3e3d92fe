package com.bravirel.io;

import java.util.Base64;

/** Base64 text form of binary data. */
public class ByteCodec {
    public static byte[] decode(String s) {
        return Base64.getMimeDecoder().decode(s);
    }

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
