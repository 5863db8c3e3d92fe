/*
 * Represents one record of a binary stream. It has a header of type code, subtype and flags, each
 * read as an unsigned 16-bit value, plus a 32-bit extra length, followed by a payload byte array.
 * A block is either parsed from a ByteReader, whose remaining bytes all become the payload, or
 * built in memory from raw bytes or from objects that write themselves into a ByteWriter. writeTo
 * emits the header fields in the order the reading constructor consumes them, then the payload.
 * open gives a reader over the payload alone.
 */
package com.bravirel.codec;

import java.io.IOException;

public class Block {
    private byte[] data;
    private int flags;
    private int typeCode;
    private int extraLength;
    private int subType;
    private static final String text = "";

    /**
     * The reader must sit at the start of a header. Everything left after the header, and after
     * any skipped section, becomes this block's payload, so the reader should hold exactly one
     * block.
     */
    public Block(ByteReader reader) throws IOException {
        this.typeCode = reader.readUnsignedShort();
        this.subType = reader.readUnsignedShort();
        this.flags = reader.readUnsignedShort();
        this.extraLength = reader.readInt();
        if (!ByteReader.verbose) {
            // high flag bit: a length-prefixed section to skip precedes the data
            if ((this.flags & 0x8000) != 0) {
                // The section length is itself an unsigned 16-bit value, so at most 65535 bytes
                // are discarded, and they are kept nowhere.
                reader.skip(reader.readUnsignedShort());
            }
        }

        this.data = reader.readBytes(reader.available());
    }

    /**
     * Flags and extra length stay zero here and in the other in-memory constructors.
     */
    public Block(int typeCode, int subType) {
        this(typeCode, subType, new byte[0]);
    }

    public Block(int typeCode, int subType, byte[] data) {
        this.typeCode = typeCode;
        this.subType = subType;
        this.data = data;
    }

    public Block(int typeCode, int subType, Block2 part) {
        this.typeCode = typeCode;
        this.subType = subType;
        ByteWriter writer = new ByteWriter();
        part.writeTo(writer);
        this.data = writer.toByteArray();
    }

    /**
     * Parts are serialized one after another in array order into a single buffer; an empty array
     * yields an empty payload.
     */
    public Block(int typeCode, int subType, Block2[] parts) {
        boolean verbose = ByteReader.verbose;
        this.typeCode = typeCode;
        this.subType = subType;
        ByteWriter writer = new ByteWriter();
        int index = 0;

        do {
            if (index >= parts.length) {
                this.data = writer.toByteArray();
                return;
            }

            parts[index].writeTo(writer);
            ++index;
        } while (!verbose);

    }

    public Block(int typeCode, int subType, BitReader source) {
        this.typeCode = typeCode;
        this.subType = subType;
        ByteWriter writer = new ByteWriter();
        source.writeTo(writer);
        this.data = writer.toByteArray();
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String toString() {
        // Both numbers are printed in hex without padding; for example typeCode 255 and subType 16
        // give "ff" and "10".
        return text + Integer.toHexString(this.typeCode) + "" + Integer.toHexString(this.subType) + "";
    }

    public byte[] getData() {
        return this.data;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getTypeCode() {
        return this.typeCode;
    }

    public int getExtraLength() {
        return this.extraLength;
    }

    public void setExtraLength(int extraLength) {
        this.extraLength = extraLength;
    }

    public int getSubType() {
        return this.subType;
    }

    // true when the lowest flag bit is clear
    public boolean isCompressed() {
        // Example: flags 0x8001 give flag 1, which is flipped to 0, so the result is false; flags
        // 0x8000 give 0, flipped to 1, so the result is true.
        int flag = this.flags & 1;
        if (!ByteReader.verbose) {
            flag = flag == 0 ? 1 : 0;
        }

        return flag != 0;
    }

    public ByteReader open() {
        return new ByteReader(this.data);
    }

    /**
     * A section skipped while reading is not reproduced, so the payload follows the extra length
     * directly.
     */
    public void writeTo(ByteWriter writer) {
        writer.writeShort(this.typeCode);
        writer.writeShort(this.subType);
        writer.writeShort(this.flags);
        writer.writeInt(this.extraLength);
        writer.writeBytes(this.data);
    }
}
