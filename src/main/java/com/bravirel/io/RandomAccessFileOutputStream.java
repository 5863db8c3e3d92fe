/*
 * Adapts a RandomAccessFile to the OutputStream API. Writes go to the file's current position and
 * advance its pointer, and close also closes the file.
 */
package com.bravirel.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Lets a RandomAccessFile object behave like an output stream.
 */
public class RandomAccessFileOutputStream extends OutputStream
{
	private RandomAccessFile file;
	
	public RandomAccessFileOutputStream(RandomAccessFile file){
		this.file = file;
	}
	
	public RandomAccessFile getFile(){return file;}
	
	public void close()throws IOException{
		file.close();
	}
	
	public void write(byte[] buf)throws IOException{
		file.write(buf);
	}
	
	public void write(byte[] buf,int offset,int len)throws IOException{
		file.write(buf,offset,len);
	}

	/**
	 * As with RandomAccessFile.write(int), only the low eight bits of d are written.
	 */
	public void write(int d)throws IOException{
		file.write(d);
	}
	
}
