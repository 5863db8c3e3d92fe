package com.bravirel.codec;

import java.io.UnsupportedEncodingException;

/**
 * Utility methods for converting between strings and bytes using character
 * sets given by name or by numeric id, and for finding a character set that
 * can encode given characters.
 */
public class StringCodec {

   /** Default character set name. */
   public static final String DEFAULT_CHARSET;
   
   /** Alias name that is mapped to the fourth encoded charset name. */
   public static final String EXTRA_CHARSET_ALIAS;
   
   /** Alias name that is mapped to the charset of {@link #CHARSET_ID_2}. */
   public static final String ID_2_CHARSET_ALIAS;

   /** Charset name reported for strings that contain non-ASCII characters. */
   public static final String NON_ASCII_CHARSET;
   
   /** Charset name reported for strings that contain only ASCII characters. */
   public static final String ASCII_CHARSET;
   
   /** Character set ID */
   public static final int CHARSET_ID_0 = 0;
   /** Character set ID */
   public static final int CHARSET_ID_2 = 2;
   /** Character set ID */
   public static final int CHARSET_ID_3 = 3;
   /** Character set ID */
   public static final int CHARSET_ID_13 = 0x0D;


   private static final String[] encodedStrings;   
   /**
    * Candidate character set names searched by {@link #findCharset(char)}.
    */
   static String[] CHARSET_NAMES;

   static {

      EXTRA_CHARSET_ALIAS = decodeChars(xorChars(""));
      ID_2_CHARSET_ALIAS = decodeChars(xorChars(""));
      NON_ASCII_CHARSET = decodeChars(xorChars(""));
      ASCII_CHARSET = decodeChars(xorChars(""));
      encodedStrings = new String[]{
         decodeChars(xorChars("")),
         decodeChars(xorChars("")),
         decodeChars(xorChars("")),
         decodeChars(xorChars(""))};
            
      
      DEFAULT_CHARSET = CharsetSettings.DEFAULT_CHARSET;
      CHARSET_NAMES = new String[] {
         decodeChars(xorChars("")),
         decodeChars(xorChars("")),
         	decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars(""))}; 
   }
   
   /**
    * Pick a charset name depending on whether the string is pure ASCII.
    * @param input Any string
    * @return {@link #ASCII_CHARSET} if the string only contains ASCII
    *         characters, otherwise {@link #NON_ASCII_CHARSET}
    */
   public static String toAsciiOrOther(String input) {
      return StringCodec.isAscii(input) ? ASCII_CHARSET : NON_ASCII_CHARSET;
   }
   
   /**
    * Find the character set id needed for a string.
    * @param input Input string
    * @return {@link #CHARSET_ID_2} if the string contains a character &gt; 127,
    *         otherwise {@link #CHARSET_ID_0}.
    */
   public static int firstNonAsciiChar(String input) {
      char result = 0;
      
      int j = input.length();
      while (--j>=0) {
         char c = input.charAt(j);
         if (c > 0x7F) {
            result = CHARSET_ID_2;
            break;
         }
      }
      
      return result;
   }
   
   /**
    * Given a character, find a character set that can encode it.
    * @param c  Any character
    * @return The name of the first candidate character set that encodes the
    *         character as more than one byte or as a single byte other than
    *         '?', or null if there is none.
    */
   public static String findCharset(char c) {
      for (int i = 0; i < CHARSET_NAMES.length; i++) {
         String charsetName = CHARSET_NAMES[i];
         try {
            byte[] b = new String(new char[]{c}).getBytes(charsetName);
            if (b.length > 1)
               return charsetName;
            if (b.length == 1 && b[0] != '?') // ? means it couldn't be converted
               return charsetName;
         } catch (UnsupportedEncodingException e) {
            /* IGNOREME */
         }
      }
      
      return null;
   }
   
   /**
    * Given a string, find a character set that can encode its first
    * encodable non-ASCII character.
    * @param s  Input string.
    * @return A charset name, or null if the string is pure ASCII or none of
    *         its non-ASCII characters can be encoded by a candidate charset.
    */
   public static String findNonAsciiCharset(String s) {
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         
         if (c <= 127) continue;
         String charset = findCharset(c);
         if (charset != null) return charset;
      }
      
      return null;
   }
   
   /**
    * Convert a character set id into the name of a character set.
    * @param charsetCode  Character set id code.
    * @return Name of the associated character set or null if no such id exists.
    */
   public static String charsetName(int charsetCode) {
      switch (charsetCode) {
         case CHARSET_ID_3:
            return CharsetSettings.DEFAULT_CHARSET;
         case CHARSET_ID_2:
            return encodedStrings[1];
         case CHARSET_ID_0:
            return encodedStrings[2];
         case CHARSET_ID_13:
            return encodedStrings[0];
      }
      return null;
   }
   
   /**
    * Convert a charset name to a canonical name used by the client.  The 
    * same character set can have several different names.
    *  
    * @param charsetName Original charset name.
    * @return The canonical name, or null if none is known. 
    */
   public static String canonicalCharset(String charsetName) {
      if (charsetName.equals(EXTRA_CHARSET_ALIAS)) {
         return encodedStrings[3];
      } else if (charsetName.equals(ID_2_CHARSET_ALIAS)) {
         return encodedStrings[1];
      } else if (charsetName.equals(ASCII_CHARSET)) {
         return encodedStrings[2];
      } else if (charsetName.equals(NON_ASCII_CHARSET)) {
         return encodedStrings[0];
      }
      
      return null;
   }
   
   public static String decodeString(byte[] b, String charsetName) {
      try {
         return new String(b, charsetName);
      } catch (UnsupportedEncodingException e) {
         /* SILENTLY FAIL IF THE CHARSET NAME IS INVALID */
      }
      
      try {
         String betterCharsetName = canonicalCharset(charsetName);

         if (betterCharsetName != null) {
            return new String(b, betterCharsetName);
         }
      } catch (UnsupportedEncodingException e) {
           /* SILENTLY FAIL IF THE CONVERTED CHARSET NAME IS INVALID */
      }
      
      return new String(b);
   }
   
   /**
    * Converts an array of bytes into a string using the character set with
    * the given id.
    * @param b An array of bytes.
    * @param charsetCode Character set id code.
    * @return A string, or an empty string if the id is unknown.
    */
   public static String decodeString(byte[] b, int charsetCode) {
      String charsetName = charsetName(charsetCode);
      if (charsetName == null) return "";
      return decodeString(b, charsetName);
   }
   
   /**
    * Export a string as a set of bytes encoded with a specific character set.
    * @param s  String to export.
    * @param charsetName  Character set name.
    * @return An array of bytes.  If the charset name and its canonical name
    *         are unsupported, the platform default encoding is used.
    */
   public static byte[] encodeString(String s, String charsetName) {
      try {
         return s.getBytes(charsetName);
      } catch (UnsupportedEncodingException e) {
         /* SILENTLY FAIL IF THE CHARSET NAME IS INVALID */
      }
      
      try {
         String betterCharsetName = canonicalCharset(charsetName);
         if (betterCharsetName != null) {
            return s.getBytes(betterCharsetName);
         }
      } catch (UnsupportedEncodingException e) {
           /* SILENTLY FAIL IF THE CONVERTED CHARSET NAME IS INVALID */
      }
      
      
      return s.getBytes();
   }

   /**
    * Export a string as a set of bytes.
    * @param s  String to encode.
    * @param charsetCode Character set code that determines how the encoding will happen.
    * If the code is {@link #CHARSET_ID_3} then a charset found for the string's
    * non-ASCII characters is used, falling back to the default charset.
    * @return An array of bytes.  If the charset code cannot be associated with
    *         a character set name, then an empty array is returned.
    */
   public static byte[] encodeString(String s, int charsetCode) {
      String charset = null;
      if (charsetCode==CHARSET_ID_3) {
         charset = findNonAsciiCharset(s);
         if (charset == null)
            charset = DEFAULT_CHARSET;
      } else {
         charset = charsetName(charsetCode);
         if (charset == null) return new byte[0];
      }
      return encodeString(s, charset);
   }
   
   /**
    * Returns true if a String contains only characters which can be expressed
    * in 7 bits.
    * @param s  Any string.
    * @return True if the string only contains values 0-127
    */
   public static boolean isAscii(String s) {
      for (int i = s.length(); --i >= 0;) {
         if (s.charAt(i)>0x7F) return false;
      }
      return true;
   }
   
    private StringCodec() {
        /* DO NOTHING */
    }

   private static char[] xorChars(String string) {
      char[] chars = string.toCharArray();

      // Single-character strings get an extra XOR on their only character
      if (chars.length == 1) {
         chars[0] ^= 0x72;
      }
      return chars;
   }
   
   private static String decodeChars(char[] chars) {
      for (int i = 0, length = chars.length; i < length; i++) {
         char c = chars[i];
         
         switch (i % 5) {
            case 0: c ^= 'p'; break;
            case 1: c ^= '5'; break;
            case 2: c ^= 'y'; break;
            case 3: c ^= 0x08; break;
            default: c ^= 'r'; break;
            
         }
         chars[i] = c;
      }
      
      return (new String(chars)).intern();
   }
}
