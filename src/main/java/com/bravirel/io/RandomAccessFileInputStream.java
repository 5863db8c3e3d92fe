/*
 * Adapts a RandomAccessFile to the InputStream API. Reads start at the file's current position and
 * advance the same pointer the file object uses, and close also closes the file.
 */
package com.bravirel.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Lets a RandomAccessFile object behave like an input stream.
 */
public class RandomAccessFileInputStream extends InputStream
{
	private RandomAccessFile file;
	
	public RandomAccessFileInputStream(RandomAccessFile file){
		this.file = file;
	}
	
	public RandomAccessFile getFile(){return file;}
	
	public void close()throws IOException{
		file.close();
	}
	
	public int read()throws IOException{
		return file.read();
	}
	
	public int read(byte[] buf,int offset,int len)throws IOException{
		return file.read(buf,offset,len);
	}
	
}
