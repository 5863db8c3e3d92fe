/*
 * A packet carrying one int, read and written in little-endian order, that reports type code 5.
 */
package com.bravirel.codec;

import java.io.IOException;

public class IntPacket extends Packet {
    public int value;

    public IntPacket() {
        super();
    }

    public IntPacket(ByteReader reader) throws IOException {
        super();
        // The byte order is switched before reading, matching the order write uses.
        reader.useLittleEndian();
        value = reader.readInt();
    }

    public void write(ByteWriter writer) {
        writer.useLittleEndian();
        writer.writeInt(value);
    }

    public int getType() {
        return 5;
    }
}
