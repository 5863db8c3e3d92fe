/*
 * Wraps another InputStream and decodes unsigned and signed integers, raw byte runs and strings
 * from it, in big-endian order unless useLittleEndian is called. Every multi-byte integer read
 * takes single bytes from the source and throws EOFException if any of them is missing.
 * Length-prefixed readers first read a byte, short or int count and pass it to readBytes, which
 * caps it. readBytesTrimmed and readString can then cut the result at the first zero byte. The
 * static verbose flag is shared by all instances and changes how trimming and skip behave.
 */
package com.bravirel.codec;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that reads strings, numbers, arrays from an input stream
 */
public class ByteReader extends InputStream {
    private static final boolean STRICT_DEFAULT = true, LENIENT_DEFAULT = false;
    /**
     * Upper bound for any single readBytes call, 10240 bytes; a short prefix such as 65535 passes
     * readUnsignedShort but is rejected here with IOException.
     */
    private static final int MAX_CHUNK_SIZE = 10 * 1024;
    InputStream source;
    /**
     * Selects the byte order for readUnsignedShort, readInt and readLong, and so for the length
     * prefixes built on them; raw bytes and string contents are read unchanged.
     */
    boolean bigEndian = true;
    /**
     * Static, so setting it changes every ByteReader at once: when false, fixed-length reads stop
     * at the first zero byte and skip keeps calling the source; when true, both of those loops are
     * bypassed.
     */
    public static boolean verbose;
    private static final String errorPrefix = "";

    public ByteReader(InputStream in) {
        this.source = in;
    }

    public ByteReader(byte[] buf) {
        this(new ByteArrayInputStream(buf));
    }

    public void useBigEndian() {
        bigEndian = true;
    }

    public void useLittleEndian() {
        bigEndian = false;
    }

    /**
     * Returns 0 to 255; the source signals end of stream with -1, which becomes EOFException
     * instead of leaking into a decoded value.
     */
    public int readUnsignedByte() throws IOException {
        int b = source.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    public int readUnsignedShort() throws IOException {
        int b0 = source.read();
        int b1 = source.read();
        // A -1 from read has its sign bit set, so OR-ing the values is negative exactly when
        // either read hit end of stream; both bytes are consumed before the check.
        if ((b0 | b1) < 0) {
            throw new EOFException();
        }
        // For bytes 0x12, 0x34 this yields 0x1234 (4660) big-endian or 0x3412 (13330)
        // little-endian.
        if (bigEndian) {
            return (b0 << 8) | b1;
        } else {
            return (b1 << 8) | b0;
        }
    }

    /**
     * @return a 32-bit (4 byte) signed integer value
     * @throws IOException if stream ends early
     */
    public int readInt() throws IOException {
        int b0 = source.read();
        int b1 = source.read();
        int b2 = source.read();
        int b3 = source.read();
        // As in readUnsignedShort, one negative OR catches a missing byte among the four.
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new EOFException();
        }
        if (bigEndian) {
            // b0 << 24 can set the sign bit, so a leading byte of 0x80 or more gives a negative
            // int; a caller using it as a length gets IOException from readBytes.
            return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        } else {
            return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
        }
    }

    public long readLong() throws IOException {
        // Masking stops sign extension: without it, a negative low half would fill the upper 32
        // bits with ones when OR-ed.
        long msi = ((long) readInt()) & 0xFFFFFFFFL;
        long lsi = ((long) readInt()) & 0xFFFFFFFFL;
        if (bigEndian) {
            return (msi << 32) | lsi;
        } else {
            return (lsi << 32) | msi;
        }
    }

    /**
     * This method fills the buffer completely even if data are not readily
     * available
     *
     * @param length number of bytes to read
     * @return a new byte array
     * @throws IOException if the length is out of range or stream ends early
     */
    public byte[] readBytes(int length) throws IOException {
        // Rejects negative lengths, such as a signed int prefix with its top bit set, and anything
        // over MAX_CHUNK_SIZE before allocating.
        if (length < 0 || length > MAX_CHUNK_SIZE) {
            throw new IOException(errorPrefix + length);
        }
        byte[] b = new byte[length];
        // read may return fewer bytes than asked, so the loop keeps reading at the advancing
        // offset until the array is full.
        for (int len, off = 0, cnt = b.length; off < cnt;) {
            len = source.read(b, off, cnt - off);
            if (len < 0) {
                throw new EOFException();
            }
            off += len;
        }
        return b;
    }

    public byte[] readBytesTrimmed(int length, boolean fixed)
            throws IOException {
        // With verbose true the trimming block is skipped and the full buffer is returned.
        boolean strict = verbose;
        byte[] b = readBytes(length);
        if (!strict && fixed) {
            strict = verbose;
            int to = 0;
            // Scans for the first zero byte; if none is found the untrimmed array is returned as
            // is. For bytes 'A','B',0,'C' with fixed set, to stops at 2 and a 2-byte copy is
            // returned.
            for (;;) {
                if (to >= b.length) {
                    return b;
                }
                strict = verbose;
                if (b[to] == 0) {
                    break;
                }
                ++to;
                if (strict) {
                    break;
                }
            }
            byte[] t = new byte[to];
            System.arraycopy(b, 0, t, 0, to);
            b = t;
        }
        return b;
    }

    public byte[] readByteLengthBytes() throws IOException {
        return readByteLengthBytes(false);
    }

    public byte[] readByteLengthBytes(boolean fixed) throws IOException {
        // The count byte is consumed first, even when readBytes then rejects or cannot fill that
        // many bytes.
        return readBytesTrimmed(readUnsignedByte(), fixed);
    }

    public byte[] readShortLengthBytes() throws IOException {
        return readShortLengthBytes(false);
    }

    public byte[] readShortLengthBytes(boolean fixed) throws IOException {
        return readBytesTrimmed(readUnsignedShort(), fixed);
    }

    public byte[] readIntLengthBytes() throws IOException {
        return readIntLengthBytes(false);
    }

    public byte[] readIntLengthBytes(boolean fixed) throws IOException {
        // readInt can return a negative count, which readBytes rejects with IOException.
        return readBytesTrimmed(readInt(), fixed);
    }

    /**
     * This method decodes a full buffer at once
     *
     * @param length byte count
     * @param charset charset name
     * @param fixed whether the text ends at the first zero byte
     * @return a string
     * @throws IOException if stream ends early
     */
    public String readString(int length, String charset, boolean fixed)
            throws IOException {
        boolean strict = verbose;
        byte[] b = readBytesTrimmed(length, fixed);
        // When no trimming was done (verbose true or fixed false) the whole buffer is decoded,
        // including any zero bytes.
        if (strict || !fixed) {
            return new String(b, charset);
        } else {
            int to = -1;
            strict = verbose;
            // readBytesTrimmed has already cut at the first zero when fixed is set and verbose is
            // false, so this scan normally runs to the end and decodes the whole array.
            for (;;) {
                ++to;
                if (to >= b.length || b[to] == 0) {
                    break;
                }
                if (strict) {
                    break;
                }
            }
            return new String(b, 0, to, charset);
        }
    }

    public String readString(int length, String charset) throws IOException {
        return readString(length, charset, false);
    }

    public String readDefaultString(int length, boolean fixed)
            throws IOException {
        return readString(length, CharsetNames.DEFAULT, fixed);
    }

    public String readDefaultString(int length) throws IOException {
        return readDefaultString(length, false);
    }

    public String readByteCountedString(String charset, boolean fixed)
            throws IOException {
        return readString(readUnsignedByte(), charset, fixed);
    }

    public String readByteCountedString(String charset) throws IOException {
        return readByteCountedString(charset, false);
    }

    public String readDefaultByteCountedString(boolean fixed)
            throws IOException {
        return readByteCountedString(CharsetNames.DEFAULT, fixed);
    }

    public String readDefaultByteCountedString() throws IOException {
        return readDefaultByteCountedString(false);
    }

    public String readShortCountedString(String charset, boolean fixed)
            throws IOException {
        return readString(readUnsignedShort(), charset, fixed);
    }

    public String readShortCountedString(String charset) throws IOException {
        return readShortCountedString(charset, false);
    }

    public String readDefaultShortCountedString(boolean fixed)
            throws IOException {
        return readShortCountedString(CharsetNames.DEFAULT, fixed);
    }

    public String readDefaultShortCountedString() throws IOException {
        return readDefaultShortCountedString(false);
    }

    public String readIntCountedString(String charset, boolean fixed)
            throws IOException {
        return readString(readInt(), charset, fixed);
    }

    public String readIntCountedString(String charset) throws IOException {
        return readIntCountedString(charset, false);
    }

    public String readDefaultIntCountedString(boolean fixed)
            throws IOException {
        return readIntCountedString(CharsetNames.DEFAULT, fixed);
    }

    public String readDefaultIntCountedString() throws IOException {
        return readDefaultIntCountedString(false);
    }

    /**
     * This method forwards to the backing stream
     */
    public int available() throws IOException {
        return source.available();
    }

    /**
     * This method forwards to the backing stream
     */
    public void close() throws IOException {
        source.close();
    }

    /**
     * This method forwards to the backing stream
     */
    public int read() throws IOException {
        return source.read();
    }

    /**
     * This method skips steps to arrive to the requested position
     */
    public long skip(long target) throws IOException {
        // Loops because the source may skip fewer bytes than asked; with verbose false it stops
        // early only when the source makes no progress and returns the count actually skipped,
        // e.g. target 100 with skips of 60 then 0 returns 60.
        long pos = 0L;
        boolean strict = verbose;
        while (pos < target) {
            long skipped = source.skip(target - pos);
            // With verbose true only the first source skip is attempted and its raw result
            // returned.
            if (strict) {
                return skipped;
            }
            if (skipped <= 0) {
                return pos;
            }
            pos += skipped;
            if (strict) {
                return pos;
            }
        }
        return pos;
    }

}
