package com.bravirel.io;

/** The Base64 codec under the name the encoding side uses. */
public class ByteEncoder extends ByteCodec {
}
