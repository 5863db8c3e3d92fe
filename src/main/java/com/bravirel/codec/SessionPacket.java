package com.bravirel.codec;

import java.io.IOException;

/**
 * Packet whose payload is a header string, stored as a 32-bit little-endian
 * length-prefixed string.
 */
public class SessionPacket extends Packet {

   private static final String[] encodedStrings;
   /** Session header */
   private Header header = null;
   
   static {
      char[] chars0 = "".toCharArray();

      for (int i0 = 0, length0 = chars0.length; i0 < length0; i0++) {
         char c0 = chars0[i0];
         
         switch (i0 % 5) {
            case 0: c0 ^= '/'; break;
            case 1: c0 ^= 'u'; break;
            case 2: c0 ^= 0x0F; break;
            case 3: c0 ^= '}'; break;
            default: c0 ^= 0x16; break;
            
         }
         chars0[i0] = c0;
      }
      
      String string0 = (new String(chars0)).intern();
      
      char[] chars1 = "".toCharArray();

      for (int i1 = 0, length1 = chars1.length; i1 < length1; i1++) {
         char c1 = chars1[i1];
         
         switch (i1 % 5) {
            case 0: c1 ^= '/'; break;
            case 1: c1 ^= 'u'; break;
            case 2: c1 ^= 0x0F; break;
            case 3: c1 ^= '}'; break;
            default: c1 ^= 0x16; break;
            
         }
         chars1[i1] = c1;
      }
      
      String string1 = (new String(chars1)).intern();
      
      encodedStrings = new String[] {
         string0,
         string1
      }; 
   }

   /**
    * Constructor.
    * @param header The header carried by this packet.
    */
   public SessionPacket(Header header) {
      super(new PacketKey(Packet.TYPE, encodedStrings[1]));
      this.header = header;
   }

   /**
    * Reads the header from a little-endian byte stream.
    * @param key
    * @param packetKey
    * @param byteReader
    * @throws IOException
    */
   SessionPacket(String key, PacketKey packetKey, ByteReader byteReader)
   throws IOException {
      super(key, packetKey);
      byteReader.useLittleEndian();
      this.header = new Header(byteReader.readDefaultIntCountedString());
   }
   
   /** Get the session header */
   public Header getHeader() {
      return this.header;
   }
   
   /** Dumps the header of this session packet */
   public String toString() {
      return new StringBuffer().append(encodedStrings[0]).append(this.header).append("").toString();
   }
   
   /* ========================= Packet METHODS ========================= */
   
   /**
    * Write the header to a byte stream that becomes the body of the packet.
    * @param bos
    */
   void writeTo(ByteWriter bos) {
      bos.useLittleEndian();
      bos.writeIntLengthString(this.header.getData());
   }
}
