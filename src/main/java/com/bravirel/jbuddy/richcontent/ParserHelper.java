/*
 * Declares ParserHelper, an empty package-private class with no members.
 */
package com.bravirel.jbuddy.richcontent;

class ParserHelper {
    
}
