package com.bravirel.jbuddy.richcontent;

/**
 * The IRC palette under the name the control-code parser uses.
 */
class ColorCodes extends ColorPalette {
}
