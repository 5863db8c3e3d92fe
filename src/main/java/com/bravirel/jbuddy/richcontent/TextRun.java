package com.bravirel.jbuddy.richcontent;

import java.io.Serializable;
import java.util.BitSet;

public class TextRun implements Serializable{
   public static final int FLAG_OFFSET = 101;
   
   private int index;
   int startOffset;
   int endOffset;
   String fontName;
   int fontSize;
   String colorName, url;
   BitSet flags;
   
   public TextRun() {
      url = "";
      flags = new BitSet();
      startOffset = endOffset = fontSize = -1;
      colorName = fontName = "";
   }
   
   synchronized
   public int getStartOffset() {
      return startOffset;
   }
   
   synchronized
   public void setStartOffset(int offset) {
      this.startOffset = offset < 0 ? -1 : offset;
   }
   
   synchronized
   public int getEndOffset() {
      return endOffset;
   }
   
   synchronized
   public void setEndOffset(int offset) {
      endOffset = offset < 0 ? -1 : offset;
   }
   
   synchronized
   public String getFontName() {
      return fontName;
   }
   
   synchronized
   public void setFontName(String name) {
      fontName = name == null ? "" : name;;
   }
   
   synchronized
   public int getFontSize() {
      return fontSize;
   }
   
   synchronized 
   public void setFontSize(int size) {
      fontSize = size < 0 ? -1 : size;
   }
   
   synchronized
   public String getColorName() {
      return colorName;
   }
   
   synchronized
   public void setColorName(String name) {
      colorName = name == null ? "" : name;
   }
   
   synchronized
   public void setFlag(int bit, boolean b) {
      if(b) {
         flags.set(bit);
      }
      else {
         flags.clear(bit);
      }
   }
   
   synchronized
   public BitSet getFlags() {
      return flags;
   }
   
   synchronized
   public void setFlags(BitSet flags) {
      this.flags = flags;
   }
   
   synchronized
   public String getUrl() {
      return url;
   }
   
   synchronized
   public void setUrl(String url) {
      this.url = url == null ? "" : url;
   }
   
   synchronized
   public int getIndex() {
      return index;
   }
   
   synchronized
   public void setIndex(int index) {
      this.index = index;
   }
   
   synchronized
   public boolean isBold() {
      return flags.get(201);
   }
   
   synchronized
   public void setBold(boolean b) {
      setFlag(201, b);
   }
   
   synchronized
   public boolean isItalic() {
      return flags.get(202);
   }
   
   synchronized
   public void setItalic(boolean b) {
      setFlag(202, b);
   }
   
   synchronized
   public boolean isUnderlined() {
      return flags.get(203);
   }
   
   synchronized
   public void setUnderlined(boolean b) {
      setFlag(203, b);
   }
   
   synchronized
   public boolean isStrikethrough() {
      return flags.get(204);
   }
   
   synchronized
   public void setStrikethrough(boolean b) {
      setFlag(204, b);
   }
   
   synchronized
   public boolean isHidden() {
      return flags.get(205);
   }
   
   synchronized
   public void setHidden(boolean b) {
      setFlag(205, b);
   }
   
   synchronized
   public boolean isBlink() {
      return flags.get(206);
   }
   
   synchronized
   public void setBlink(boolean b) {
      setFlag(206, b);
   }
   
    public synchronized void reset() {
        startOffset = endOffset = -1;
        fontName = "";
        fontSize = -1;
        colorName = "";
        flags.and(new BitSet());
    }
   
   synchronized
   public Object clone() {
      TextRun copy = new TextRun();
      copy.index = index;
      copy.url = url;
      copy.startOffset = startOffset;
      copy.endOffset = endOffset;
      copy.fontName = fontName;
      copy.fontSize = fontSize;
      copy.colorName = colorName;
      copy.flags = (BitSet)flags.clone();
      return copy;
   }
   
   // Compares the style attributes only, ignoring index and url
   synchronized
   public boolean matches(Object obj) {
      int b = RichContentFormatter.abortFlag;
      if(obj instanceof TextRun) {
         TextRun tag = (TextRun)obj;
         if(b == 0 && startOffset == tag.startOffset && endOffset == tag.endOffset && fontName.equals(tag.fontName)) {
            if(b == 0 && fontSize == tag.fontSize) {
               if(b == 0 && colorName.equals(tag.colorName)) {
                  if(b == 0)
                     return flags.equals(tag.flags);
               }
            }
         }
      }
      return b != 0;
   }
   
   synchronized
   public boolean equals(Object obj) {
      int b = RichContentFormatter.abortFlag;
      if(obj instanceof TextRun) {
         TextRun tag = (TextRun)obj;
         if(b == 0 && index == tag.index && url.equals(tag.url) && matches(obj)) {
            if(b == 0)
               return true;
         }
      }
      return b != 0;
   }
}
