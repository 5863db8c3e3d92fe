/*
 * Resolves attribute values by reading each named attribute from the wrapped DOM element.
 */
package com.bravirel.jbuddy.richcontent;

import org.w3c.dom.Element;

class ElementReader extends AttributeResolver
{
	final Element element;

    ElementReader(Element element)
    {
        this.element = element;
    }

    String resolve(String attributeName)
    {
        return element.getAttribute(attributeName);
    }
}
