package com.bravirel.io;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream which understands byte primitives.
 */
public class EndianInputStream extends FilterInputStream
{
	private int bigEndian = 1;
	
	/**
	 * Creates a big-endian stream.
	 */
	public EndianInputStream(InputStream in){
		super(in);
	}
	
	/**
	 * Creates a stream with specified endianness.
	 */
	public EndianInputStream(InputStream in,boolean bigEndian)
	{
		super(in);
		setBigEndian(bigEndian);
	}
	
	public EndianInputStream(byte[] data){
		super(new ByteArrayInputStream(data));
	}
	
	public EndianInputStream(byte[] data,boolean bigEndian)
	{
		super(new ByteArrayInputStream(data));
		setBigEndian(bigEndian);
	}
	
	public boolean isBigEndian(){
		return (bigEndian & 1) != 0;
	}
	
	public void setBigEndian(boolean set){
		bigEndian = set ? 1 : 0;
	}
	
	/**
	 * Reads an array into <code>buf</code>, throwing <code>EOFException</code>
	 * if the end of file is reached.
	 */
	public void readFully(byte[] buf)throws IOException{
		readFully(buf,0,buf.length);
	}
	
	/**
	 * Reads an array into <code>buf</code> at <code>offset</code>
	 * of <code>size</code> bytes, throwing <code>EOFException</code>
	 * if the end of file is reached.
	 */
	public void readFully(byte[] buf,int offset,int size)throws IOException
    {
		int bytesRead = 0;
		int pos = offset;
		int remainder = size;
		while (bytesRead < size){
			int result = in.read(buf, pos, remainder);
			if (result < 0)
				throw new EOFException();
			bytesRead += result;
			pos += result;
			remainder -= result;
		}
	}
	
	/**
	 * Reads a signed byte.
	 */
	public byte readByte() throws IOException{
		return (byte)readUnsignedByte();
	}
	
	/**
	 * Reads an unsigned byte.
	 */
	public int readUnsignedByte() throws IOException
    {
		int ch = in.read();
		if (ch < 0)
			throw new EOFException();
        return ch;
	}
	
	/**
	 * Reads a byte array into a new buffer.
	 */
	public byte[] readBytes(int size) throws IOException{
		byte[] buf = new byte[size];
		readFully(buf);
		return buf;
	}
	
	/**
	 * Reads a signed integer, either big or little-endian.
	 */
	public int readInt() throws IOException{
		int ch1 = in.read();
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();
	    if ((ch1 | ch2 | ch3 | ch4) < 0)
	        throw new EOFException();
	    switch (bigEndian){
	    case 1:
	    	return (ch1 << 24) + (ch2 << 16) + (ch3 << 8)
	    		   + (ch4 << 0);
	    default:
	    	return (ch1 << 0) + (ch2 << 8) + (ch3 << 16)
	    		   + (ch4 << 24);
	    }
	}
	
	/**
	 * Reads a signed long, either big or little-endian.
	 */
	public long readLong() throws IOException{
		long i1 = readInt() & 0xFFFFFFFFL;
		long i2 = readInt() & 0xFFFFFFFFL;
		switch (bigEndian){
		case 1:
			return (i1 << 32) + (i2 << 0);
		default:
			return (i1 << 0) + (i2 << 32);
		}
	}
	
	/**
	 * Reads a signed short, either big or little-endian.
	 */
	public short readShort() throws IOException{
		return (short)readUnsignedShort();
	}
	
	/**
	 * Reads an unsigned short, either big or little-endian.
	 */
	public int readUnsignedShort() throws IOException
    {
		int ch1 = in.read();
        int ch2 = in.read();
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        switch (bigEndian){
        case 1:
        	return (ch1 << 8) + (ch2 << 0);
        default:
        	return (ch1 << 0) + (ch2 << 8);
        }
	}
}
