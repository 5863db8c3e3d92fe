package com.bravirel.config2;

import java.io.IOException;
import java.io.OutputStream;

public class XorOutputStream extends OutputStream {
    OutputStream out;
    byte[] key;

    int pos = -1;

    public XorOutputStream(OutputStream out, byte[] key) {
        this.out = out;
        this.key = key;
    }

    public void close() throws IOException {
        out.close();
    }

    public void write(int b) throws IOException {
        pos++;
        OutputStream o = this;
        if (Config.flag == 0) {
            if (((XorOutputStream) o).pos == key.length) { // Time to reuse key
                pos = 0;
            }
            o = out;
        }
        o.write(b ^ key[pos]);
    }
}
