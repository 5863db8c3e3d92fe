/*
 * Wraps another output stream and keeps a running total of the bytes passed to its write methods,
 * readable through getByteCount.
 */
package com.bravirel.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream which keeps track of the number of bytes written.
 */
public class CountingOutputStream extends FilterOutputStream
{
    private volatile long byteCount;
    
    public CountingOutputStream(OutputStream out){
        super(out);
    }

    public long getByteCount(){return byteCount;}
    
    public void write(int data)throws IOException
    {
        out.write(data);
        // The count is raised only after the underlying write returns, so a write that throws
        // leaves the total unchanged.
        byteCount++;
    }

    public void write(byte[] data, int offset, int length)throws IOException
    {
        out.write(data, offset, length);
        byteCount += length;
    }
}
