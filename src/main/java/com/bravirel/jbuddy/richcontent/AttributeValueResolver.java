package com.bravirel.jbuddy.richcontent;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;

/**
 * Internal attribute resolver.
 */
class AttributeValueResolver
        extends AttributeResolver {

    /**
     * The tag attributes.
     */
    final MutableAttributeSet attributes;

    /**
     * Constructs an attribute value resolver for
     * the specified attributes.
     *
     * @param attributes the attributes
     */
    AttributeValueResolver(MutableAttributeSet attributes) {
        super();
        this.attributes = attributes;
    }

    String resolve(String s) {
        boolean guarded;
        Object key;
        Object value;
        guarded = RichContentFormatter.abortFlag != 0;
        key = HTML.getAttributeKey(s);
        if (guarded)
            return (String) key;
        if (key == null)
            key = s;
        value = attributes.getAttribute(key);
        if (!(value instanceof String))
            return "";
        else
            return (String) value;
    }

}
