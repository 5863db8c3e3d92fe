package com.bravirel.config2;

import java.io.IOException;
import java.io.InputStream;

public class XorInputStream extends InputStream {
    InputStream in;
    byte[] key;

    int pos = -1;

    public XorInputStream(InputStream in, byte[] key) {
        this.in = in;
        this.key = key;
    }

    public int available() throws IOException {
        return in.available();
    }

    public void close() throws IOException {
        in.close();
    }

    public int read() throws IOException {
        pos++;
        int p = pos;
        int k = key.length;
        if (Config.flag == 0) {
            if (p == k) { // Time to reuse key
                pos = 0;
            }
            p = in.read();
            if (p == -1) { // end of stream stays unchanged
                return -1;
            }
            k = key[pos] & 0xFF;
        }
        return p ^ k;
    }
}
