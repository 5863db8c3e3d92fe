/*
 * Collects a numeric key and a value type through setValueType, then registerTag turns a tag name
 * into a TagReference stored in parser.tagReferences under that key. registerTag does nothing
 * until setValueType has set a pending key, and it resets the key to -1 after storing. While
 * RichContentFormatter.abortFlag is nonzero, neither method changes state.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.IOException;

public class ValueTagHandler extends TagHandler {
   private final RichContentParser2 parser;
   protected int pendingKey;
   protected int valueType;
   private static final String DEFAULT_VALUE;
   
   // Decodes the stored constant
   static {
      char chars[] = "".toCharArray();
      int i = 0;
      int len = chars.length;
      while(i < len) {
         int xorbyte;
         switch(i % 5) {
            case 0:
               xorbyte = 12;
               break;
            case 1:
               xorbyte = 66;
               break;
            case 2:
               xorbyte = 75;
               break;
            case 3:
               xorbyte = 69;
               break;
            default:
               xorbyte = 12;
         }
         chars[i] = (char)(chars[i] ^ xorbyte);
         i++;
         if(i >= len)
            break;
      }
      DEFAULT_VALUE = (new String(chars)).intern();
   }
   
   protected ValueTagHandler(RichContentParser2 parser) {
      super(parser);
      this.parser = parser;
      valueType = 1;
      pendingKey = -1;
   }
   
   public void setValueType(String word, int value) throws IOException {
      int b = RichContentFormatter.abortFlag;
      if(b == 0) {
         // An empty word with a non-negative value records the pending key; a negative value is
         // ignored and leaves any earlier key in place.
         if(word.equals("")) {
            if(value < 0) return;
            pendingKey = value;
            if(b == 0) return;
         }
         if(b == 0 && word.equals(DEFAULT_VALUE) && value >= 0)
            valueType = value;
      }
   }
   
   public void registerTag(String tagname) throws IOException {
      int b = RichContentFormatter.abortFlag;
      if(pendingKey == -1) return;
      
      // the name ends at the first ';'
      int i = tagname.indexOf(';');
      if(b == 0) {
         // For example, "bold;x" becomes "bold", while ";x" becomes empty and returns with the key
         // still pending.
         if(i > -1)
            tagname = tagname.substring(0, i);
         i = tagname.length();
      }
      if(b == 0) {
         if(i == 0) return;
         String type = null;
         if(b == 0) {
            // Type 1, the constructor default, gets no name here and falls back to
            // parser.defaultEncoding below.
            if(valueType != 1)
               type = TagNames.nameOf(valueType);
         }
         else {
            type = TagNames.nameOf(valueType);
         }
         if(b == 0) {
            if(type == null)
               type = parser.defaultEncoding;
            parser.tagReferences.put(new Integer(pendingKey),new TagReference(parser, tagname, type));
         }
         pendingKey = -1;
      }
   }
}
