package com.bravirel.io;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This stream lets you check the digest of the resulting input stream
 * as soon as the stream is closed.
 */
public class DigestingInputStream extends FilterInputStream{
    private static final int BUFFER_SIZE = 1024;

    private MessageDigest digest;

    private static final String[] lookup;
    static{
    	String[] strings = new String[3];
    	strings[0] = decode("");
    	strings[1] = decode("");
    	strings[2] = decode("");
    	lookup = strings;
    }

    // Reverses the XOR masking of the embedded string constants.
    private static String decode(String masked){
    	char[] chars = masked.toCharArray();
    	for (int i = 0;i < chars.length;i++){
    		int mask;
    		switch (i % 5){
    		case 0:
    			mask = 92;
    			break;
    		case 1:
    			mask = 117;
    			break;
    		case 2:
    			mask = 8;
    			break;
    		case 3:
    			mask = 104;
    			break;
    		default:
    			mask = 83;
    			break;
    		}
    		chars[i] = (char)(chars[i] ^ mask);
    	}
    	return new String(chars).intern();
    }

    /**
     * Computes the default digest of a file.
     */
    public static DigestingInputStream computeDigest(File file)throws IOException{
    	return computeDigest(lookup[1],file,file.length());
    }
    
    /**
     * Computes the default digest of the first <code>length</code>
     * bytes in a file.
     */
    public static DigestingInputStream computeDigest(File file,long length)throws IOException{
    	return computeDigest(lookup[1],file,length);
    }
    
    /**
     * Computes the specified digest of a file.
     */
    public static DigestingInputStream computeDigest(String type,File file)throws IOException{
    	return computeDigest(type,file,file.length());
    }
    
    /**
     * Computes the specified digest of the first <code>length</code>
     * bytes in a file.
     */
    public static DigestingInputStream computeDigest(String type,File file,long length)throws IOException{
    	FileInputStream stream = null;
    	DigestingInputStream input = null;
    	try{
    		MessageDigest md = MessageDigest.getInstance(type);
    		input = new DigestingInputStream(new BufferedInputStream(stream = new FileInputStream(file)),md);
    		byte[] buf = new byte[BUFFER_SIZE];
	        long bytesWritten = 0;
	        while (bytesWritten < length){
	        	int bytesRead = input.read(buf,0,(int)Math.min(BUFFER_SIZE,length - bytesWritten));
	        	if (bytesRead == -1)
	        		throw new EOFException("");
	        	if (bytesRead > 0){
	        		bytesWritten += bytesRead;
	        	}
	        }
	        stream = null;
	        return input;
    	}catch (NoSuchAlgorithmException e){
    		throw new IOException(lookup[0] + type);
    	}finally{
    		// The file is closed on failure; the returned stream is left open for the caller.
    		if (stream != null){
    			try{
    				stream.close();
    			}catch (Exception err){}
    		}
    	}
    }
    
    public DigestingInputStream(InputStream input)throws NoSuchAlgorithmException{
        this(input,MessageDigest.getInstance(lookup[2]));
    }

    public DigestingInputStream(InputStream input,MessageDigest digest){
        super(input);
        this.digest = digest;
    }

    public MessageDigest getDigest(){return digest;}

    public void setDigest(MessageDigest digest){this.digest = digest;}
    
    /**
     * After the stream is closed, you may use this method to
     * retrieve the resulting digest.
     */
    public byte[] finishDigest(){
        return digest.digest();
    }

    /**
     * After the stream is closed, you may use this method to
     * retrieve the resulting digest as a hexadecimal string.
     */
    public String getHexDigest(){
        byte[] bytes = finishDigest();
        StringBuffer buf = new StringBuffer(bytes.length * 2);
        for (int i = 0;i < bytes.length;i++){
            String chunk = Integer.toHexString(bytes[i] & 0xff);
            if (chunk.length() == 1)
                buf.append("");
            buf.append(chunk);
        }
        return buf.toString();
    }

    public int read()throws IOException{
        int readInt = in.read();
        if (readInt > -1)
            digest.update((byte)readInt);
        return readInt;
    }

    public int read(byte[] moreBytes, int off, int len)throws IOException{
        int readInt = in.read(moreBytes, off, len);
        if (readInt > -1)
            digest.update(moreBytes, off, readInt);
        return readInt;
    }
}
