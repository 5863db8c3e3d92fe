/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.bravirel.jbuddy.richcontent;

class EmptyMarker 
{
}
