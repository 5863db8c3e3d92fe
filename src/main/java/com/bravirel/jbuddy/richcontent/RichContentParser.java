/*
 * Base class for the parsers. Each public parse stores the target content and a reader (plus the
 * text for string input), then calls reset and after that parseContent. Subclasses override those
 * two hooks, while the default parseContent copies the input into content unchanged. The parse
 * methods are synchronized because these fields are per-instance state shared by every call.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;

/**
 * The root class of all parser implementations.
 */
public abstract class RichContentParser implements Serializable 
{
    /**
     * transient, so the reader is left out when the parser is serialized.
     */
    protected transient Reader reader;
    protected RichContent content;
    /**
     * Non-null only for a string parse, which lets the default parseContent append the text
     * directly instead of reading it.
     */
    protected String text;
    
    public static boolean enabled;
    
    /* ***************************************************************************** */
    
    public RichContentParser() 
    {
        super();
    }
    
    /**
     * Reads the passed reader into a new RichContent object.
     */
    public synchronized RichContent parse(Reader reader) throws IOException
    {
        RichContent newContent = new RichContent();
        parse (newContent, reader);
        return newContent;
    }
    
    public synchronized void parse (RichContent content, Reader reader) throws IOException
    {
        // Cleared so that text from an earlier string parse is not appended again for reader
        // input.
        this.text = null;
        this.content = content;
        this.reader = reader;
        reset();
        parseContent();
    }
    
    public synchronized RichContent parse(String text) throws IOException
    {
        RichContent newContent = new RichContent();
        parse (newContent, text);
        return newContent;
    }
    
    public synchronized void parse (RichContent content, String text) throws IOException
    {
        this.text = text;
        this.content = content;
        reader = new StringReader (text);
        reset();
        parseContent();
    }
    
    protected void reset()
    {
        
    }
    
    protected void parseContent() throws IOException
    {
        // When text is set and abortFlag is 0, the text is appended once and the method returns
        // without touching the reader.
        if (text != null || RichContentFormatter.abortFlag != 0) 
        {
            content.append(text);
            if (RichContentFormatter.abortFlag == 0) 
            {
                return;
            };
        };
        StringBuffer stringbuffer = new StringBuffer();
        // The reader is drained in chunks of 1024 characters until read returns -1, and everything
        // is then appended to content as one string.
        char ac[] = new char[1024];
        int i;
        do
        {
            i = reader.read(ac);
            if (i < 0)
                break;
            stringbuffer.append(ac, 0, i);
        } while (RichContentFormatter.abortFlag == 0);
        content.append(stringbuffer.toString());
    };
}
