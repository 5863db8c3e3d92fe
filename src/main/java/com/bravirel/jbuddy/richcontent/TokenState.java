package com.bravirel.jbuddy.richcontent;

/**
 * The styled run as RichContent names it: the same class as TextRun.
 */
public class TokenState extends TextRun {
}
