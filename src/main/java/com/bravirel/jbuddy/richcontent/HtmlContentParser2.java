/*
 * Parses HTML into RichContent by feeding the input to the Swing ParserDelegator, with a
 * RichContentHtmlCallback built over this parser. reset wraps the target content in a
 * ContentHelper, which the callback can reach through getHelper. When the input begins with '/',
 * that character is dropped and the preamble is parsed first with the same callback. getInstance
 * hands out one shared instance.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.StringReader;

import javax.swing.text.html.parser.ParserDelegator;

/**
 * A rich content parser that reads HTML source using the Swing HTML parser.
 */
public class HtmlContentParser2 extends RichContentParser 
{
    private static HtmlContentParser2 instance;
    private ContentHelper helper;
    private static final String preamble;
    
    /* ***************************************************************************** */

    public static synchronized RichContentParser getInstance() 
    {
        if (RichContentFormatter.abortFlag == 0) 
        {
            if (instance == null) 
            {
                instance = new HtmlContentParser2();
            };  
        };
        return instance;
    };
    
    protected HtmlContentParser2 () 
    {
        super();
    }
    
    protected void reset() 
    {
        super.reset();
        // A new helper is made for each parse so that it is bound to the content of the current
        // call; the base parse sets content before calling reset.
        helper = new ContentHelper (content);
    }
    
    protected void parseContent() throws IOException 
    {
        RichContentHtmlCallback callback = new RichContentHtmlCallback (this, null);
        ParserDelegator delegator = new ParserDelegator();
        
        /* A leading '/' is consumed and the preamble is parsed in its place. */
        PushbackReader pbreader = new PushbackReader(reader, 1);
        int c;
        // The first character is read straight from reader, which is the same as reading from
        // pbreader because nothing is buffered yet. A character other than '/' is pushed back so
        // the delegator sees the whole input, while -1 at end of stream is not pushed back.
        if ((c=reader.read()) != '/') 
        {
            if (c != -1)
                pbreader.unread(c);
        } 
        else 
        {
            delegator.parse (new StringReader(preamble), callback, true);
            if (RichContentFormatter.abortFlag != 0) 
            {
                pbreader.unread(c);
            };  
        };
        // The final argument true tells the Swing parser to ignore any charset declaration in the
        // document.
        delegator.parse (pbreader, callback, true);
    }
    
    static ContentHelper getHelper(HtmlContentParser2 parser)
    {
        return parser.helper;
    }
    
    /* ***************************************************************************** */
    private static int xorKey(int index)
    {
        // The key depends on the character index modulo 5, so the sequence repeats every five
        // characters.
        switch (index % 5)
        {
            case 0:
                return 57;
            case 1:
                return 60;
            case 2:
                return 125;
            case 3:
                return 108;
            default:
                return 53;
        }
    }
    
    static {
        // The preamble is built by XORing each character of the literal with xorKey of its index
        // and then interning the result.
        String contRes_en_US_multinls[] = new String[1];
        char[] xor = "".toCharArray();
        for(int i=0, j=xor.length; i<j; i++) xor[i]^=xorKey(i);
        contRes_en_US_multinls[0] = new String(xor).intern();
        preamble = contRes_en_US_multinls[0];
    };
    /* ***************************************************************************** */
}
