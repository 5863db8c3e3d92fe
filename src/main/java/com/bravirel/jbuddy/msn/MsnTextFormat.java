package com.bravirel.jbuddy.msn;

import com.bravirel.config2.Config;

/*!
 * @class MsnTextFormat
 *
 * The style of an MSN text message as its format header gives it:
 * "FN=font; EF=effects (B, I, S, U); CO=colour (hex, blue green red); CS=charset; PF=family".
 */
public class MsnTextFormat {
  private String font = "";
  private String effects = "";
  private int color;

  public void parse(String format) {
    String[] fields = Config.split(format, ";");
    for (int i = 0; i < fields.length; i++) {
      String field = fields[i].trim();
      int eq = field.indexOf('=');
      if (eq < 0)
        continue;
      String key = field.substring(0, eq);
      String value = field.substring(eq + 1);
      if (key.equals("FN"))
        font = Config.decode(value);
      else if (key.equals("EF"))
        effects = value;
      else if (key.equals("CO") && value.length() > 0) {
        int bgr = Integer.parseInt(value, 16);
        color = (bgr & 0xff) << 16 | bgr & 0xff00 | bgr >> 16 & 0xff;
      }
    }
  }

  public boolean isBold() {
    return effects.indexOf('B') >= 0;
  }

  public boolean isItalic() {
    return effects.indexOf('I') >= 0;
  }

  public boolean isUnderline() {
    return effects.indexOf('U') >= 0;
  }

  public boolean isStrikeThrough() {
    return effects.indexOf('S') >= 0;
  }

  /*! The colour as RGB. */
  public int getColor() {
    return color;
  }

  public String getFont() {
    return font;
  }
}
