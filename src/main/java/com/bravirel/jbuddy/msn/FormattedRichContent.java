/*
 * A rich message that carries MSN text formatting and converts it in both directions.
 * applyFormatting writes the content into the shared formatter and parses the resulting format
 * into the MsnTextFormat. readFrom copies bold, italic, strikethrough, underline, color and font
 * from that format onto the parsed RichContent.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.jbuddy.RichMessage;
import com.bravirel.jbuddy.richcontent.RichContent;
import com.bravirel.jbuddy.richcontent.RichContentFormatter;
import com.bravirel.jbuddy.richcontent.RichContentParser;

public class FormattedRichContent extends RichMessage implements MsnMessage {
	private static final long serialVersionUID = 1L;

	private MsnTextFormat formatting = new MsnTextFormat();
	
	public MsnTextFormat getFormatting() {
		return formatting;
	}

	public void setFormatting(MsnTextFormat element) {
		this.formatting = element;
	}
	
	public synchronized void applyFormatting() throws Exception {
		RichContentFormatter converter = RichContentFormatter.getInstance();
		// Locks the singleton formatter so this thread's write and the read of its format cannot
		// interleave with another thread's use.
		synchronized(converter) {
			writeTo(converter);
			formatting.parse(converter.getFormat());
		}
	}

	@Override
	public synchronized void readFrom(RichContentParser parser) throws Exception {
		super.readFrom(parser);
        // With no formatting set, the content keeps whatever the parser produced.
        if(formatting == null)
            return;
        RichContent richContent = getRichContent();
        richContent.setBold(formatting.isBold());
        richContent.setItalic(formatting.isItalic());
        richContent.setStrikeThrough(formatting.isStrikeThrough());
        richContent.setUnderline(formatting.isUnderline());
        // Keeps only the low 24 bits, e.g. 0xFF112233 becomes 0x112233.
        richContent.setColor(formatting.getColor() & 0xFFFFFF);
        richContent.setFont(formatting.getFont());
	}
	
	
}
