/*
 * A TypedRecord with no state of its own: one constructor builds it from a code and the
 * package-private one parses it from a reader, both through the superclass.
 */
package com.bravirel.codec;

import java.io.IOException;

public class Chunk extends TypedRecord
{
    private static final String text = "";

    public Chunk(int code)
    {
        super(code);
    }

    Chunk(ByteReader reader) throws IOException
    {
        super(reader);
    }

    public String toString()
    {
        return text;
    }
}
