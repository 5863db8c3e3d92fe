package com.bravirel.codec;

public class Flags {

   public static final int FLAG_1 = 0x0001;
   public static final int FLAG_2 = 0x0002;
   public static final int FLAG_4 = 0x0004;
   public static final int FLAG_16 = 0x0010;
   public static final int FLAG_32 = 0x0020;
   public static final int FLAG_256 = 0x0100;
   public static final int FLAG_65536 = 0x00010000;
   public static final int FLAG_524288 = 0x00080000;
   public static final int FLAG_268435456 = 0x10000000;
   public static final int FLAG_536870912 = 0x20000000;
   

   private static final String PREFIX;
   static {
      char[] chars0 = "".toCharArray();

      for (int i0 = 0, length0 = chars0.length; i0 < length0; i0++) {
         char c0 = chars0[i0];
         
         switch (i0 % 5) {
            case 0: c0 ^= '!'; break;
            case 1: c0 ^= 'a'; break;
            case 2: c0 ^= 'L'; break;
            case 3: c0 ^= ','; break;
            default: c0 ^= 'U'; break;
            
         }
         chars0[i0] = c0;
      }
      
      String string0 = (new String(chars0)).intern();
      
      String x0;
      
      x0 = (string0);
      
      PREFIX = x0;
   }
   
   private int value = 0;
   
   /**
    * Constructor.
    */
   public Flags(int value) {
      this.value = value;      
   }
   
   /**
    * Constructor.
    */
   public Flags() {
      this(0);
   }
   
   /**
    * Get the integer value of these flags.
    */
   public int getValue() {
      return this.value;
   }

   /**
    * Set the value of these flags.
    * @param value
    */
   public void setValue(int value) {
      this.value = value;
   }

   /**
    * Check whether any of the bits in the mask are set.
    * @param mask Bits to test
    * @return True if at least one of the bits is set
    */
   public boolean hasFlag(int mask) {
      return (this.value & mask) != 0;
   }
   
   public String toString() {
      return new StringBuffer()
      .append(PREFIX)
      .append(Integer.toHexString(this.value))
      .append("").toString();
   }
}
