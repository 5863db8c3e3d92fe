/*
 * Declares only an empty package-private class, with no fields or methods.
 */
package com.bravirel.jbuddy.richcontent;

class ParserAccess {
}
