/*
 * Holds one fixed 16-byte record of two ints and four unsigned shorts. It is read from a
 * ByteReader and written to a ByteWriter in the same field order. The setters fill a record
 * created from an id alone before writeTo serializes it.
 */
package com.bravirel.codec;

import java.io.IOException;

class ChannelRecord {
    static final int FLAG_READABLE = 0x0001;
    static final int FLAG_WRITABLE = 0x0002;
    static final int FLAG_DELETABLE = 0x0008;
    private int id, mode, offset, length, checksum;
    private int priority;
    private static final String prefix;

    /**
     * Field order must match writeTo: id 2 bytes, mode 4, offset 2, priority 2, length 2, checksum
     * 4; byte order follows the reader's endianness setting.
     */
    ChannelRecord(ByteReader in) throws IOException {
        id = in.readUnsignedShort();
        mode = in.readInt();
        offset = in.readUnsignedShort();
        priority = in.readUnsignedShort();
        length = in.readUnsignedShort();
        checksum = in.readInt();
    }

    ChannelRecord(int id) {
        this.id = id;
    }

    public String toString() {
        return new StringBuffer(prefix).append(id).append("").toString();
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    void setPriority(int priority) {
        this.priority = priority;
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    void setLength(int length) {
        this.length = length;
    }

    void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    void writeTo(ByteWriter out) {
        out.writeShort(id);
        out.writeInt(mode);
        out.writeShort(offset);
        out.writeShort(priority);
        out.writeShort(length);
        out.writeInt(checksum);
    }

    static {
        prefix = new String("".toCharArray()).intern();
    }
}
