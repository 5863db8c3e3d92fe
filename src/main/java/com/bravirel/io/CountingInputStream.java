/*
 * Wraps another input stream and adds up the bytes actually delivered through the single-byte and
 * array read methods, with getByteCount reporting the running total.
 */
package com.bravirel.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream which keeps track of the number of bytes read.
 */
public class CountingInputStream extends FilterInputStream
{
    private volatile long byteCount;
    
    public CountingInputStream(InputStream in){
        super(in);
    }

    public long getByteCount(){return byteCount;}
    
    public int read()throws IOException{
        int readInt = in.read();
        if (readInt > -1){
            byteCount++;
        }
        return readInt;
    }

    public int read(byte[] moreBytes, int off, int len)throws IOException{
        int readInt = in.read(moreBytes, off, len);
        // A return of -1 marks end of stream and is not added, so a read that delivers 10 bytes
        // adds 10, while an end-of-stream read leaves the total unchanged.
        if (readInt > -1){
        	byteCount += readInt;
        }
        return readInt;
    }
}
