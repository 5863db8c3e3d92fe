/*
 * Receives callbacks from the Swing HTML parser and applies them as styled output on a FontWriter.
 * Text is handed to PlainTextParser, a BR tag adds a newline, and B, I, U and FONT start tags set
 * bold, italic, underline, color, face and size on the writer's output. Each start tag pushes a
 * ShortFontSnapshot onto the writer's style stack, and each end tag pops one and then restores the
 * snapshot below it. In this way every style change lasts only until its tag closes.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.CharArrayReader;
import java.io.IOException;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTMLEditorKit;

public class HtmlStyleHandler extends HTMLEditorKit.ParserCallback
{
	private final FontWriter parser;

    protected HtmlStyleHandler(FontWriter fontWriter)
    {
        parser = fontWriter;
    }

    public void handleText(char[] text, int pos)
    {
        try
        {
            // An IOException while parsing this text is ignored, and handling goes on with the
            // next callback.
            PlainTextParser.getInstance().parse(parser.output, new CharArrayReader(text));
        }
        catch(IOException ex) { }
    }

    public void handleSimpleTag(javax.swing.text.html.HTML.Tag t, MutableAttributeSet a, int pos)
    {
        // Among simple tags only BR has an effect; every other simple tag is ignored.
        if(javax.swing.text.html.HTML.Tag.BR == t)
            parser.output.append("\n");
    }

    public void handleStartTag(javax.swing.text.html.HTML.Tag tag, MutableAttributeSet attr, int pos)
    {
        {
            if(tag == javax.swing.text.html.HTML.Tag.B)
                parser.output.setBold(true);
            if(tag == javax.swing.text.html.HTML.Tag.I)
                parser.output.setItalic(true);
            if(tag == javax.swing.text.html.HTML.Tag.U)
                parser.output.setUnderline(true);
            if(tag == javax.swing.text.html.HTML.Tag.FONT)
            {
                // Each FONT attribute is applied only if present, so a FONT tag with just a color
                // leaves the face and size as they were.
                String cstr = (String)attr.getAttribute(javax.swing.text.html.HTML.Attribute.COLOR);
                if(null != cstr)
                {
                    int color = HtmlTextUtil.parseColor(cstr);
                    parser.output.setColor(color);
                }
                String fs = (String)attr.getAttribute(javax.swing.text.html.HTML.Attribute.FACE);
                if(null != fs)
                    parser.output.setFont(fs);
                String ss = (String)attr.getAttribute(javax.swing.text.html.HTML.Attribute.SIZE);
                if(null != ss)
                    try
                    {
                        // A size that is not a whole number, such as "large", makes parseInt
                        // throw, and the current size is kept.
                        int size = Integer.parseInt(ss);
                        parser.output.setFontSize(size);
                    }
                    catch(NumberFormatException ex) { }
            }
        }
        // every start tag pushes the style in effect, so the matching end tag can restore the previous one
        FontWriter.getStyleStack(parser).addLast(new ShortFontSnapshot(parser));
    }

    public void handleEndTag(javax.swing.text.html.HTML.Tag tag, int pos)
    {
        // Pops the snapshot that the matching start tag pushed, so the one now on top holds the
        // style from before that tag. If the stack is left empty, nothing is restored.
        FontWriter.getStyleStack(parser).removeLast();
        if(!FontWriter.getStyleStack(parser).isEmpty())
            ((ShortFontSnapshot)FontWriter.getStyleStack(parser).getLast()).restore();
    }
}
