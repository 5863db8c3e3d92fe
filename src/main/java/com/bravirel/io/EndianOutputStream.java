/*
 * Writes bytes, shorts, ints and longs to a wrapped stream in big- or little-endian order, chosen
 * by a flag that can change between writes. The no-stream constructors wrap a fresh
 * ByteArrayOutputStream whose contents toByteArray returns.
 */
package com.bravirel.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This stream understands byte primitives.
 */
public class EndianOutputStream extends FilterOutputStream
{
	/**
	 * Holds 1 for big-endian and 0 for little-endian; the write methods treat any value other than
	 * 1 as little-endian.
	 */
	private int bigEndian = 1;
	
	/**
	 * Creates a big-endian output stream.
	 */
	public EndianOutputStream(OutputStream out){
		super(out);
	}
	
	/**
	 * Creates an output stream with specified endianness.
	 */
	public EndianOutputStream(OutputStream out,boolean bigEndian)
	{
		super(out);
		setBigEndian(bigEndian);
	}
	
	/**
	 * Creates a big-endian ByteArrayOutputStream.
	 */
	public EndianOutputStream(){
		super(new ByteArrayOutputStream());
	}
	
	/**
	 * Creates a ByteArrayOutputStream with specified endianness.
	 */
	public EndianOutputStream(boolean bigEndian)
	{
		super(new ByteArrayOutputStream());
		setBigEndian(bigEndian);
	}

	public boolean isBigEndian(){
		return (bigEndian & 1) != 0;
	}
	
	public void setBigEndian(boolean set){
		bigEndian = set ? 1 : 0;
	}
	
	public byte[] toByteArray(){
		// Starts empty, so a stream built around any other OutputStream yields a zero-length array
		// instead of failing.
		byte[] bytes = new byte[0];
		if (out instanceof ByteArrayOutputStream){
			bytes = ((ByteArrayOutputStream)out).toByteArray();
		}
		return bytes;
	}
	
	public void writeByte(int val) throws IOException{
		out.write(val);
	}
	
	public void writeInt(int val) throws IOException{
		switch (bigEndian){
		case 1:
			// For example, 0x12345678 is written as 12 34 56 78 here and as 78 56 34 12 in the
			// default branch.
			out.write((val >>> 24) & 0xFF);
	        out.write((val >>> 16) & 0xFF);
	        out.write((val >>>  8) & 0xFF);
	        out.write((val >>>  0) & 0xFF);
			break;
		default:
			out.write((val >>>  0) & 0xFF);
	        out.write((val >>>  8) & 0xFF);
	        out.write((val >>> 16) & 0xFF);
	        out.write((val >>> 24) & 0xFF);
		}
	}
	
	public void writeLong(long val) throws IOException{
		switch (bigEndian){
		case 1:
			// The high half goes first, and writeInt orders each half's bytes by the same flag, so
			// little-endian output of a long is fully byte-reversed.
			writeInt((int)((val >>> 32) & 0xFFFFFFFFL));
	        writeInt((int)((val >>>  0) & 0xFFFFFFFFL));
			break;
		default:
			writeInt((int)((val >>>  0) & 0xFFFFFFFFL));
	        writeInt((int)((val >>> 32) & 0xFFFFFFFFL));
		}
	}
	
	/**
	 * Only the low 16 bits of val are written; the masks drop any higher bits.
	 */
	public void writeShort(int val) throws IOException{
		switch (bigEndian){
		case 1:
			out.write((val >>> 8) & 0xFF);
	        out.write((val >>> 0) & 0xFF);
			break;
		default:
			out.write((val >>> 0) & 0xFF);
			out.write((val >>> 8) & 0xFF);
		}
	}
}
