/*
 * Turns tokenizer callbacks into runs on a RichContentTokenizer. Each token or key-value pair
 * replaces the current run with a clone that carries the new value, and events are fired through
 * the tokenizer's static accessors. The tokenizer's current key links the two callbacks:
 * onTokenPair sets it, and a later single token equal to it only fires event 101.
 */
package com.bravirel.jbuddy.richcontent;

import com.bravirel.config2.TokenListenerBase;

class TokenHandler extends TokenListenerBase {
   private final RichContentTokenizer tokenizer;

   private TokenHandler(RichContentTokenizer tokenizer) {
      this.tokenizer = tokenizer;
   }

   /**
    * When abortFlag is zero, a token equal to the current key fires 101 and stops. Otherwise the
    * run is cloned and given the token as its value, and the key is cleared with event 305 only if
    * the pending key is non-empty. When abortFlag is non-zero, the match against the current key
    * alone decides whether the key is cleared.
    */
   public void onToken(String token) {
      boolean guarded = RichContentFormatter.abortFlag != 0;
      boolean close = token.equals(RichContentTokenizer.getCurrentKey(this.tokenizer));
      if (!guarded) {
         if (close) {
            RichContentTokenizer.fireEvent(this.tokenizer, 101);
            return;
         }

         RichContentTokenizer.setCurrentRun(this.tokenizer, (TextRun)RichContentTokenizer.getCurrentRun(this.tokenizer).clone());
         RichContentTokenizer.getCurrentRun(this.tokenizer).setValue(token);
         close = RichContentTokenizer.getPendingKey(this.tokenizer).length() > 0;
      }

      if (close) {
         RichContentTokenizer.setCurrentKey(this.tokenizer, "");
         RichContentTokenizer.getCurrentRun(this.tokenizer).setKey("");
         RichContentTokenizer.fireEvent(this.tokenizer, 305);
      }

      RichContentTokenizer.fireEvent(this.tokenizer, 101);
   }

   /**
    * Event 305 follows the key change and 101 follows the new run, the same order onToken uses
    * when it clears a key.
    */
   public void onTokenPair(String key, String value) {
      RichContentTokenizer.setCurrentRun(this.tokenizer, (TextRun)RichContentTokenizer.getCurrentRun(this.tokenizer).clone());
      RichContentTokenizer.getCurrentRun(this.tokenizer).setKey(key);
      RichContentTokenizer.getCurrentRun(this.tokenizer).setValue(value);
      RichContentTokenizer.setCurrentKey(this.tokenizer, key);
      RichContentTokenizer.fireEvent(this.tokenizer, 305);
      RichContentTokenizer.fireEvent(this.tokenizer, 101);
   }

   TokenHandler(RichContentTokenizer tokenizer, TokenizerAccess access) {
      this(tokenizer);
   }
}
