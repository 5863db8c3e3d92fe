/*
 * Bundles a parser reference with a position, label and TagHandler that subclasses read and write
 * directly.
 */
package com.bravirel.jbuddy.richcontent;

public class RichContentBase {
   private final RichContentParser2 parser;
    protected int position;
    protected String label;
    protected TagHandler handler;
    
     protected RichContentBase(RichContentParser2 parser_) {
        parser = parser_;
    }
    
    @Override
    public Object clone() {
        RichContentBase base = new RichContentBase(parser);
        base.label = label;
        base.handler = handler;
        base.position = position;
        return base;
    }
}
