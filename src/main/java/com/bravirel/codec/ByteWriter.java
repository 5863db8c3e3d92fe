package com.bravirel.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The ByteWriter class extends a ByteArrayOutputStream to write raw binary data.
 * By default, numbers are written in big-endian format but
 * little-endian mode can be specified if needed.
 * 
 * Numbers are often used to specify the length of some data (for example,
 * the number of bytes in a string).  In this case, use the appropriate
 * length-prefixed write methods.
 */
public class ByteWriter extends ByteArrayOutputStream {

   /* Boolean flags */
   private static final boolean ENABLED = true;
   private static final boolean DISABLED = false;


   private boolean bigEndian = true;
   
   public ByteWriter() {
   }
   
   /**
    * Use big-endian byte ordering for numbers.  This is the default mode so
    * it's only necessary to invoke this method if the encoder has been set
    * to little-endian mode.
    * @see #useLittleEndian()
    */
   public void useBigEndian() {
      this.bigEndian = true;
      return;
   }
   
   /**
    * Use little-endian byte ordering for numbers.  This mode must be explicitly
    * set so invoke this method if little-endian numbers are required.
    */
   public void useLittleEndian() {
      this.bigEndian = false;
      return;
   }
   
   /**
    * Output the low 8 bits of an integer.
    * @param b A byte value on the range 0 to 255.
    */
   public void writeByte(int b) {
      write(b & 0xFF);
      return;
   }
   
   /**
    * Output a 2-byte integer in big or little endian order.
    * @param s A 16-bit integer on the range 0 to 65535. 
    */
   public void writeShort(int s) {
      if (this.bigEndian) {
         write( (s >> 8) &0xFF);
         write( s &0xFF);
      } else {
         write( s &0xFF);
         write( (s >> 8) &0xFF);
      }
      return;
   }
   
   /**
    * Output a 4-byte integer in big or little endian order.
    * @param i A 32-bit integer.
    */
   public void writeInt(int i) {
      if (this.bigEndian) {
         write( (i >> 24) & 0xFF);
         write( (i >> 16) & 0xFF);
         write( (i >> 8) & 0xFF);
         write( (i) & 0xFF);
      } else {
         write(  (i)      & 0xFF);
         write( (i >> 8)  & 0xFF);
         write( (i >> 16) & 0xFF);
         write( (i >> 24) & 0xFF);
      }
      return;
   }
   
   /**
    * Output an 8-byte integer in big or little endian order, written as two
    * 4-byte halves.
    * @param l A 64-bit integer.
    */
   public void writeLong(long l) {
      if (this.bigEndian) {
         writeInt( (int)((l >> 32) & 0xffffffffL) );
         writeInt( (int)(l & 0xffffffffL) );
      } else {
         writeInt( (int)(l & 0xffffffffL) );
         writeInt( (int)((l >> 32) & 0xffffffffL) );
      }
      return;
   }
   
   public void writeBytes(byte b[]) {
      try {
         write(b);
      } catch (IOException e) {
         /* Won't happen: writing to the in-memory buffer throws no exceptions */
      }
   }
   
   /**
    * Output a byte array preceded by a single byte indicating the array's size
    * @param b A byte array of length &lt;= 255
    */
   public void writeByteArray(byte[] b) {
      writeByte(b.length);
      writeBytes(b);
      return;
   }
   
   /**
    * Output a byte array preceded by a short integer indicating the array's size
    * @param b A byte array with length &lt;= 65535 
    */
   public void writeShortArray(byte[] b) {
      writeShort(b.length);
      writeBytes(b);
      return;
   }
   
   /**
    * Output a byte array preceded by an int integer indicating the array's size
    * @param b A byte array
    */
   public void writeIntArray(byte[] b) {
      writeInt(b.length);
      writeBytes(b);
      return;
   }
   
   /**
    * Output a zero-padded byte array of a predetermined size
    * @param b Input byte array
    * @param padTo Size of output byte array 
    */
   public void writePadded(byte[] b, int padTo) throws IOException {
      int cutAt = Math.min(b.length, padTo);
      write(b, 0, cutAt);
      
      for (int i = b.length; i < padTo; i++) {
         write(0);
      }
   }
   
   /**
    * Output a zero-padded string of a predetermined size in the default
    * character set.  Strings shorter than the predetermined size are padded
    * with zeros and those that are longer than the size are truncated.
    * @param s  Input string.
    * @param padTo  Size of the output array of bytes.
    * @throws IOException  Thrown if the character set is not supported.
    */
   public void writeFixedString(String s, int padTo)
   throws IOException {
      writeFixedString(s,padTo, CharsetSettings.DEFAULT_CHARSET);
   }
   
   /**
    * Output a zero-padded string of a predetermined size.  Strings shorter 
    * than the predetermined size are padded with zeros and those that are longer
    * than size are truncated.
    * @param s  Input string.
    * @param padTo  Size of the output array of bytes.
    * @param charsetName  Name of the character set used for the string.
    * @throws IOException  Thrown if the character set is not supported.
    */
   public void writeFixedString(String s, int padTo, String charsetName)
   throws IOException {
      writePadded(s.getBytes(charsetName), padTo);
   }
   
   /**
    * Output a string, optionally null-terminated.
    * @param s  Input string.
    * @param charsetName  Name of the character set used for the string.
    * @param terminate  If true then append a zero to the string.
    * @throws UnsupportedEncodingException  Thrown if an invalid charset name is
    *                                       provided.
    */
   public void writeString(String s, String charsetName, boolean terminate) 
   throws UnsupportedEncodingException {
      writeBytes(s.getBytes(charsetName));
      if (terminate) {
         writeByte(0);
      }
      return;
   }
    
   /**
    * Output a string in the default character set, optionally null-terminated.
    * @param s String.
    * @param terminate  If true then append a zero to the string.
    */
   public void writeString(String s, boolean terminate) {
      try {
         writeString(s, CharsetSettings.DEFAULT_CHARSET, terminate);
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
      return;
   }
   
   /**
    * Output a string in the default character set without a terminator.
    * @param s String.
    */
   public void writeString(String s) {
      writeString(s, false);
      return;
   }
   
   /**
    * Output a byte-length-prefixed string with an optional terminator byte.
    * When terminated, the length includes the terminator.
    * @param s  String.
    * @param charsetName  Name of the character set used for the string.
    * @param terminate  If true then print an additional null-terminator byte 
    *                   with the string.
    * @throws UnsupportedEncodingException  Thrown if an invalid charset name is
    *                                       provided.
    */
   public void writeByteLengthString(String s, String charsetName, 
                                       boolean terminate) 
   throws UnsupportedEncodingException {
      byte[] name =  s.getBytes(charsetName);
      if (terminate) {
         writeByte(1+name.length);
         writeBytes(name);
         writeByte(0);
      } else {
         writeByte(name.length);
         writeBytes(name);
      }
   }
   
   /**
    * Output a  non-null-terminated string preceded by a single byte indicating
    * its length.
    * @param s The input string.
    * @param charsetName  Name of the character set used for the string.
    * @throws UnsupportedEncodingException  Thrown if an invalid charset name is
    *                                       provided.
    */
   public void writeByteLengthString(String s, String charsetName) 
   throws UnsupportedEncodingException {
      writeByteLengthString(s, charsetName,false);
      return;
   }
   
   /**
    * Output a string in the default character set preceded by a single byte
    * indicating its length.
    * @param s  The input string.
    * @param terminate  If true then print an additional null-terminator byte 
    *                   with the string.
    */
   public void writeByteLengthString(String s, boolean terminate) {
      try {
         writeByteLengthString(s,CharsetSettings.DEFAULT_CHARSET,terminate);
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
      return;
   }
   
   /**
    * Output a non-null-terminated string preceded by a single byte indicating
    * its length.
    * @param s The input string.
    */
   public void writeByteLengthString(String s) {
      writeByteLengthString(s,false);
      return;
   }
   
   /**
    * Output a short-length-prefixed string with an optional terminator byte.
    * When terminated, the length includes the terminator.
    * @param s  String.
    * @param charsetName  Name of the character set used for the string.
    * @param terminate  If true then print an additional null-terminator byte 
    *                   with the string.
    * @throws UnsupportedEncodingException  Thrown if an invalid charset name is
    *                                       provided.
    */
   public void writeShortLengthString(String s, String charsetName, 
                                       boolean terminate) 
   throws UnsupportedEncodingException
   {
      byte[] name =  s.getBytes(charsetName);
      if (terminate) {
         writeShort(1+name.length);
         writeBytes(name);
         writeByte(0);
      } else {
         writeShort(name.length);
         writeBytes(name);
      }
   }
   
   /**
    * Output a non-null-terminated string preceded by a short-integer indicating
    * its length.
    * @param s The input string.
    * @param charsetName  Name of the character set used for the string.
    * @throws UnsupportedEncodingException  Thrown if an invalid charset name is
    *                                       provided.
    */
   public void writeShortLengthString(String s, String charsetName) 
   throws UnsupportedEncodingException
   {
      writeShortLengthString(s, charsetName, false);
      return;
   }
   
   /**
    * Output a string in the default character set preceded by a short-integer 
    * indicating its length and optionally terminated with an additional zero.
    * @param s  The input string.
    * @param terminate  If true then print an additional null-terminator byte 
    *                   with the string.
    */
   public void writeShortLengthString(String s, boolean terminate) {
      try {
         writeShortLengthString(s,CharsetSettings.DEFAULT_CHARSET,terminate);
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
      return;
   }
   
   /**
    * Output a non-null-terminated string in the default character set preceded
    * by a short-integer indicating its length.
    * @param s  The input string.
    */
   public void writeShortLengthString(String s) {
      writeShortLengthString(s, false);
      return;
   }
   
   /**
    * Output an int-length-prefixed string with an optional terminator byte.
    * When terminated, the length includes the terminator.
    * @param s  String.
    * @param charsetName  Name of the character set used for the string.
    * @param terminate  If true then print an additional null-terminator byte 
    *                   with the string.
    * @throws UnsupportedEncodingException  Thrown if an invalid charset name is
    *                                       provided.
    */
   public void writeIntLengthString(String s, String charsetName, 
                                     boolean terminate) 
   throws UnsupportedEncodingException
   {
      byte[] name =  s.getBytes(charsetName);
      if (terminate) {
         writeInt(1+name.length);
         writeBytes(name);
         writeByte(0);
      } else {
         writeInt(name.length);
         writeBytes(name);
      }
   }
   
   /**
    * Output a non-null-terminated string preceded by an int-integer indicating
    * its length.
    * @param s The input string.
    * @param charsetName  Name of the character set used for the string.
    * @throws UnsupportedEncodingException  Thrown if an invalid charset name is
    *                                       provided.
    */
   public void writeIntLengthString(String s, String charsetName) 
   throws UnsupportedEncodingException
   {
      writeIntLengthString(s, charsetName, false);
      return;
   }
   
   /**
    * Output a string in the default character set preceded by an int-integer 
    * indicating its length and optionally terminated with an additional zero.
    * @param s  The input string.
    * @param terminate  If true then print an additional null-terminator byte 
    *                   with the string.
    */
   public void writeIntLengthString(String s, boolean terminate) {
      try {
         writeIntLengthString(s,CharsetSettings.DEFAULT_CHARSET,terminate);
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
      return;
   }
   
   /**
    * Output a non-null-terminated string in the default character set preceded
    * by an int-integer indicating its length.
    * @param s  The input string.
    */
   public void writeIntLengthString(String s) {
      writeIntLengthString(s,false);
      return;
   }
   
}
