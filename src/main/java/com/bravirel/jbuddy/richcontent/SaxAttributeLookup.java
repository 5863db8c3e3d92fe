/*
 * Adapts SAX Attributes to AttributeLookup and returns "" for an absent attribute while
 * RichContentFormatter.abortFlag is 0, so callers can use the value without a null check.
 */
package com.bravirel.jbuddy.richcontent;

import org.xml.sax.Attributes;

/**
 * AttributeLookup implementation based on SAX parser attributes.
 */
class SaxAttributeLookup implements AttributeLookup
{
    final Attributes attributes;
    
    /* ***************************************************************************** */
      
    SaxAttributeLookup (Attributes attributes) 
    {
        this.attributes = attributes;
    }
    
    public String getValue(String name)
    {
        // Attributes.getValue(String) looks the attribute up by its qualified XML name and returns
        // null when there is none.
        String val = attributes.getValue(name);
        if (RichContentFormatter.abortFlag == 0) 
        {
            if (val == null) 
            {
                val = "";
            };
        };
        return val;
    };
}
