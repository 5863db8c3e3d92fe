/*
 * Holds a tag's name and value as final fields, plus the parser passed in; ValueTagHandler files
 * these under parser.tagReferences.
 */
package com.bravirel.jbuddy.richcontent;

public class TagReference
{
    public final String name;
    public final String value;
    private final RichContentParser2 parser;

    public TagReference(RichContentParser2 parser, String name_, String value_)
    {
        this.parser = parser;
        name = name_;
        value = value_;
    }
}
