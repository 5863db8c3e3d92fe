package com.bravirel.jbuddy.richcontent;

/**
 * Looks up attribute values by name.
 */
interface AttributeLookup
{
    String getValue(String name);
}
