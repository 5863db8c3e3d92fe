/*
 * Handles SAX recoverable errors by ignoring them, so they are never reported.
 */
package com.bravirel.jbuddy.richcontent;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class SilentErrorHandler extends DefaultHandler
{
    public void error(SAXParseException exception)
        throws SAXException
	{
		
	}
}
