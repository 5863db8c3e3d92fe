/*
 * Gathers SAX recoverable errors into one text buffer rather than failing at the first one, then
 * reports them all together. error adds one entry per error, with a newline between entries, and
 * throwIfErrors turns the collected text into a single IOException. Because of this, throwIfErrors
 * has to be called after parsing ends, or errors found later are missed.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.IOException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class ErrorCollector extends DefaultHandler
{
	/**
	 * Stays null until the first error arrives, and throwIfErrors relies on that to tell whether
	 * any error happened.
	 */
	StringBuffer errors;
    private static final String[] messages;

    private ErrorCollector()
    {
    }

    public void error(SAXParseException exception)
        throws SAXException
    {
        // The first entry starts the buffer, and each later entry is preceded by a newline, so the
        // entries come out one per line.
        if(errors == null)
        {
            errors = new StringBuffer();
        } else
        {
            errors.append("\n");
        }
        // Each entry joins the fixed text parts from messages with the error's line number, column
        // number and parser message, in that order.
        String entry = new StringBuffer().append(messages[1]).append(exception.getLineNumber()).append(messages[0]).append(exception.getColumnNumber()).append(messages[2]).append(exception.getMessage()).toString();
        errors.append(entry);
    }

    void throwIfErrors()
        throws IOException
    {
        if(errors != null)
            throw new IOException(errors.toString());
        else
            return;
    }

    static 
    {
        // The static block fills the three fixed parts once at class load, before any call to
        // error can read messages.
        String parts[] = new String[3];
        char chars[] = "".toCharArray();
        int i = 0;
        while(i < chars.length)
        {
            chars[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 99 : 8 : 14 : 81 : 125;
            i++;
        }
        parts[0] = (new String(chars)).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length)
        {
            chars[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 99 : 8 : 14 : 81 : 125;
            i++;
        }
        parts[1] = (new String(chars)).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length)
        {
            chars[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 99 : 8 : 14 : 81 : 125;
            i++;
        }
        parts[2] = (new String(chars)).intern();

        messages = parts;
    }
}
