/*
 * Writes 3000 bytes through counting and RandomAccessFile streams, then digests the file. It
 * checks byte counts, the digest result against the JDK's, and failure on short files or unknown
 * algorithms.
 */
package com.bravirel.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.security.MessageDigest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DigestingInputStreamTest {
    @TempDir
    File dir;

    @Test
    void digestsAFileAndFailsOnBadInput() throws Exception {
        File file = new File(dir, "data");
        RandomAccessFileOutputStream out = new RandomAccessFileOutputStream(new RandomAccessFile(file, "rw"));
        CountingOutputStream counting = new CountingOutputStream(out);
        for (int i = 0; i < 3000; i++) {
            // write(int) keeps only the low eight bits, so the file holds 0 to 255 repeated.
            counting.write(i);
        }
        counting.close();
        assertEquals(3000, counting.getByteCount());

        // computeDigest reads the file itself: the test reads nothing and closes at once, yet
        // finishDigest must equal the hash of the whole file.
        DigestingInputStream in = DigestingInputStream.computeDigest("SHA-1", file);
        in.close();
        byte[] expected = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()));
        assertArrayEquals(expected, in.finishDigest());

        CountingInputStream read = new CountingInputStream(new RandomAccessFileInputStream(new RandomAccessFile(file, "r")));
        DigestingInputStream partial = new DigestingInputStream(read, MessageDigest.getInstance("MD5"));
        // Reads through the digesting stream pass on to the counting stream, which sees the same
        // 100 bytes.
        assertEquals(100, partial.read(new byte[100], 0, 100));
        assertEquals(100, read.getByteCount());
        partial.close();

        // Asking for 4000 bytes of a 3000-byte file ends in EOFException.
        assertThrows(EOFException.class, () -> DigestingInputStream.computeDigest("SHA-1", file, 4000));
        // An unknown algorithm name is reported as IOException.
        assertThrows(IOException.class, () -> DigestingInputStream.computeDigest("no-such", file));
        // the default algorithm's name is masked (""), so the default digest fails
        assertThrows(IOException.class, () -> DigestingInputStream.computeDigest(file));
    }
}
