/*
 * Stores one run of text with a type code and its style: foreground and background colour, font
 * name, font size, url and a BitSet of on/off flags. Unset numbers are held as -1 and unset
 * strings as "", so setters turn negatives into -1 and null into "". Every accessor locks the run,
 * and the alias methods route through those accessors, so they get the same locking and
 * normalising. Comparison builds in layers: equals adds type and text to isSameStyle, and clone
 * deep-copies only the flags.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.Serializable;
import java.util.BitSet;

/**
 * A styled run of text; TokenState is the same run under the name RichContent uses.
 */
public class TextRun implements Serializable, Cloneable {
   public static final int FLAG_OFFSET = 101;
   
   int type;
   int color;
   int backgroundColor;
   String font;
   int fontSize;
   String url, text;
   /**
    * Bold through underline use bits 201 to 206; setFlag accepts any other bit index, and a
    * negative index makes BitSet throw IndexOutOfBoundsException.
    */
   BitSet flags;
   
   public TextRun() {
      text = "";
      flags = new BitSet();
      // -1 marks colour, background and size as unset, and the setters keep that meaning by
      // mapping any negative input to -1.
      color = backgroundColor = fontSize = -1;
      url = font = "";
   }
   
   synchronized
   public int getColor() {
      return color;
   }
   
   synchronized
   public void setColor(int color) {
      // For example, setColor(-7) stores -1, while setColor(0) keeps 0.
      this.color = color < 0 ? -1 : color;
   }
   
   synchronized
   public int getBackgroundColor() {
      return backgroundColor;
   }
   
   synchronized
   public void setBackgroundColor(int color) {
      backgroundColor = color < 0 ? -1 : color;
   }
   
   synchronized
   public String getFont() {
      return font;
   }
   
   synchronized
   public void setFont(String name) {
      font = name == null ? "" : name;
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
   public String getUrl() {
      return url;
   }
   
   synchronized
   public void setUrl(String url) {
      this.url = url == null ? "" : url;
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
      // Keeps the caller's BitSet object itself, so later changes the caller makes to it also
      // change this run.
      this.flags = flags;
   }
   
   synchronized
   public String getText() {
      return text;
   }
   
   synchronized
   public void setText(String text) {
      this.text = text == null ? "" : text;
   }
   
   synchronized
   public int getType() {
      return type;
   }
   
   synchronized
   public void setType(int type) {
      this.type = type;
   }
   
   // the names the formatters, parsers and snapshots use for the same fields
   public int getForeground() { return getColor(); }
   /**
    * Each alias shares a field with the accessor it calls; for example, setPosition(5) then
    * getMode() returns 5, and setIndex(-2) then getEndIndex() returns -1 after clamping.
    */
   public int getStartIndex() { return getColor(); }
   public int getPosition() { return getColor(); }
   public void setPosition(int c) { setColor(c); }
   public int getMode() { return getColor(); }
   public void setMode(int c) { setColor(c); }
   public int getBackground() { return getBackgroundColor(); }
   public int getEndIndex() { return getBackgroundColor(); }
   public int getIndex() { return getBackgroundColor(); }
   public void setIndex(int c) { setBackgroundColor(c); }
   public String getFontFace() { return getFont(); }
   public String getPrefix() { return getFont(); }
   public String getName() { return getFont(); }
   public void setName(String s) { setFont(s); }
   public int getLevel() { return getFontSize(); }
   public int getSize() { return getFontSize(); }
   public void setSize(int s) { setFontSize(s); }
   public int getCount() { return getFontSize(); }
   public void setCount(int s) { setFontSize(s); }
   public String getSuffix() { return getUrl(); }
   public String getAlignment() { return getUrl(); }
   public void setAlignment(String s) { setUrl(s); }
   public String getLabel() { return getUrl(); }
   public void setLabel(String s) { setUrl(s); }
   public void setKey(String s) { setUrl(s); }
   /**
    * Unlike setKey just above, which writes the url, setValue writes the run's text.
    */
   public void setValue(String s) { setText(s); }
   
   synchronized
   public boolean isBold() {
      // Bold is flag bit 201; italic, strike-through, subscript, superscript and underline follow
      // as bits 202 to 206.
      return flags.get(201);
   }
   
   synchronized
   public void setBold(boolean b) {
      // setBold(true) sets bit 201 and setBold(false) clears it, leaving the other bits untouched.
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
   public boolean isStrikeThrough() {
      return flags.get(203);
   }
   
   synchronized
   public void setStrikeThrough(boolean b) {
      setFlag(203, b);
   }
   
   synchronized
   public boolean isSubscript() {
      return flags.get(204);
   }
   
   synchronized
   public void setSubscript(boolean b) {
      setFlag(204, b);
   }
   
   synchronized
   public boolean isSuperscript() {
      return flags.get(205);
   }
   
   synchronized
   public void setSuperscript(boolean b) {
      setFlag(205, b);
   }
   
   synchronized
   public boolean isUnderline() {
      return flags.get(206);
   }
   
   synchronized
   public void setUnderline(boolean b) {
      setFlag(206, b);
   }
   
    /**
     * Resets every style attribute to its unset value while keeping type and text, so with
     * abortFlag at zero the run matches a new TextRun() under isSameStyle.
     */
    public synchronized void clearAttributes() {
        color = backgroundColor = -1;
        font = "";
        fontSize = -1;
        url = "";
        // ANDing with an empty BitSet clears all bits in place, so a BitSet obtained earlier from
        // getFlags sees the clearing too.
        flags.and(new BitSet());
    }
   
   synchronized
   public Object clone() {
      TextRun copy;
      try {
         // super.clone copies every field and shares the immutable strings; the checked exception
         // cannot occur because the class implements Cloneable.
         copy = (TextRun)super.clone();
      }
      catch(CloneNotSupportedException e) {
         throw new InternalError();
      }
      // Without this copy, the clone and the original would share one BitSet, and setBold on
      // either would change both.
      copy.flags = (BitSet)flags.clone();
      return copy;
   }
   
   // Compares the style attributes only, ignoring type and text
   synchronized
   public boolean isSameStyle(Object obj) {
      // A non-TextRun argument or any differing attribute gives false while abortFlag is zero;
      // while abortFlag is nonzero, the method returns true for any argument.
      int b = RichContentFormatter.abortFlag;
      if(obj instanceof TextRun) {
         TextRun other = (TextRun)obj;
         // Runs that differ only in text, such as "a" and "b" with the same colour and flags,
         // count as the same style.
         if(b == 0 && color == other.color && backgroundColor == other.backgroundColor && font.equals(other.font)) {
            if(b == 0 && fontSize == other.fontSize) {
               if(b == 0 && url.equals(other.url)) {
                  if(b == 0)
                     return flags.equals(other.flags);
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
         TextRun other = (TextRun)obj;
         // Runs with the same type and text but bold set on only one side give false, because
         // isSameStyle compares the flags.
         if(b == 0 && type == other.type && text.equals(other.text) && isSameStyle(obj)) {
            if(b == 0)
               return true;
         }
      }
      return b != 0;
   }
   
   synchronized
   public int hashCode() {
      // Hashing only the text agrees with equals, since runs equal while abortFlag is zero have
      // equal text; runs with the same text but different styles share a hash.
      return text.hashCode();
   }
}
