package com.bravirel.jbuddy.richcontent;

abstract class AttributeResolver {

    /**
     * Resolves the specified rich content tag attribute name to a value.
     *
     * @param key the attribute's name
     * @return the resolved value
     */
    abstract String resolve(String key);
}
