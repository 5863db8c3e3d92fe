/*
 * Checks that formatting set on a RichContent survives applyFormatting and is read back as an
 * MsnTextFormat with the same bold, underline, colour and font, and with no italic or
 * strike-through.
 */
package com.bravirel.jbuddy.msn;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.jbuddy.richcontent.RichContent;
import org.junit.jupiter.api.Test;

class FormattedRichContentTest {

  @Test
  void formattingIsReadBackFromWhatTheFormatterWrote() throws Exception {
    FormattedRichContent message = new FormattedRichContent();
    message.setRichContent(new RichContent().setBold(true).setUnderline(true).setColor(0x123456)
      .setFont("Comic Sans MS").append("hi"));
    // getFormatting below is expected to reflect what applyFormatting wrote.
    message.applyFormatting();
    MsnTextFormat format = message.getFormatting();
    assertTrue(format.isBold());
    assertTrue(format.isUnderline());
    assertFalse(format.isItalic());
    assertFalse(format.isStrikeThrough());
    assertEquals(0x123456, format.getColor());
    assertEquals("Comic Sans MS", format.getFont());
  }

  @Test
  void contactKeysCompareNamesWithoutCase() {
    // ContactKey equality and hash code ignore the case of the name but not the number.
    assertEquals(new ContactKey("Bob@Example.COM", 1), new ContactKey("bob@example.com", 1));
    assertEquals(new ContactKey("Bob", 1).hashCode(), new ContactKey("bob", 1).hashCode());
    assertNotEquals(new ContactKey("bob", 1), new ContactKey("bob", 2));
  }
}
