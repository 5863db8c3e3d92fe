package com.bravirel.jbuddy.richcontent;

/**
 * Writes rich content as plain text; shares abortFlag with RichContentFormatter.
 */
public class RichContentWriter extends RichContentFormatter {
}
