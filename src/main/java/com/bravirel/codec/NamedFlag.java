/*
 * Holds a name paired with one boolean, and serializes them as a single flag byte followed by a
 * string with a short length prefix. The reading constructor consumes fields in the same order
 * that write emits them.
 */
package com.bravirel.codec;

import java.io.IOException;

public class NamedFlag {
    private String value;
    private boolean flag;

    private static final String description;

    static {
        char[] val = "".toCharArray();
        int cur = 0;
        // decodes the literal in place, the key cycling over five values by position
        while (cur < val.length) {
            char c = val[cur];
            int j;
            switch (cur % 5) {
                case 0:
                    j = 16;
                    break;
                case 1:
                    j = 102;
                    break;
                case 2:
                    j = 40;
                    break;
                case 3:
                    j = 95;
                    break;
                default:
                    j = 5;
            }
            val[cur] = (char)(c ^ j);
            cur++;
        }
        description = new String(val).intern();
    }

    public NamedFlag(String name) {
        super();
        this.value = name;
    }

    NamedFlag(ByteReader reader) throws IOException {
        super();
        int flagByte = reader.readUnsignedByte();
        // With ByteReader.verbose off, any nonzero byte counts as set. With it on, only the low
        // bit decides: for example, a byte of 2 reads as false when verbose and as true otherwise.
        if (!ByteReader.verbose) {
            flagByte = flagByte != 0 ? 1 : 0;
        }
        flag = (flagByte & 1) != 0;
        // The string follows the flag byte, so this read must stay after the byte read to match
        // write.
        value = reader.readDefaultShortCountedString(true);
    }

    public String getValue() {
        return value;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Returns the fixed description built in the static block, not the stored name.
     */
    public String toString() {
        return description;
    }

    /**
     * Emits 1 for set or 0 for clear as one byte, then the name with a short length prefix,
     * mirroring the reading constructor.
     */
    void write(ByteWriter writer) {
        boolean verbose;
        int flagByte;
        verbose = ByteReader.verbose;
        flagByte = flag ? 1 : 0;
        if (!verbose) {
            flagByte = flagByte != 0 ? 1 : 0;
        }
        writer.writeByte(flagByte);
        writer.writeShortLengthString(value, true);
    }
}
