package com.bravirel.jbuddy.richcontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class RichContentTest {

    private static RichContent sample() {
        return new RichContent().setBold(true).append("bold").setBold(false)
                .setColor(0xff0000).append("red").setColor(-1).setUrl("http://h").append("link");
    }

    @Test
    void buildAndEdit() {
        RichContent rc = new RichContent().setItalic(true).append("Hi ").append("there");
        assertEquals(1, rc.getPartsUnmodifiable().size());
        assertEquals(8, rc.length());
        assertEquals("Hi there", rc.toString());
        RichContent copy = (RichContent) rc.clone();
        assertEquals(rc, copy);
        copy.append("!");
        assertEquals("Hi there", rc.toString());
        rc.append(rc);
        assertEquals("Hi thereHi there", rc.toString());
        assertTrue(rc.clear().isEmpty());
    }

    @Test
    void plainText() throws Exception {
        assertEquals(new RichContent().append("a <b> c"), PlainTextParser.getInstance().parse("a <b> c"));
    }

    @Test
    void aimHtml() throws Exception {
        String html = "<b>bold</b>plain<font color=\"#ff0000\" face=\"Arial\" size=\"3\">red</font><a href=\"http://h\">l</a>x<br>y";
        RichContent expected = new RichContent().setBold(true).append("bold").setBold(false).append("plain")
                .setColor(0xff0000).setFont("Arial").setFontSize(12).append("red").resetAttributes()
                .setUrl("http://h").append("l").setUrl("").append("x\ny");
        assertEquals(expected, PlainTextParser2.getInstance().parse(html));
        RichContent invitation = new RichContent();
        StyleHolder.getInstance().parseInvitation(invitation, html);
        assertEquals(expected, invitation);
    }

    @Test
    void yahooHtml() throws Exception {
        RichContent expected = new RichContent().setBold(true).append("x").setBold(false)
                .setColor(0x00ff00).setFont("Arial").setFontSize(10).append("y").resetAttributes().append("z");
        assertEquals(expected, HtmlContentParser.getInstance().parse(
                "<b>x</b><font face=\"Arial\" size=\"10\" color=\"#00ff00\">y</font>z"));
    }

    @Test
    void genericHtmlReadsAttributesAndNothingFromEmptyInput() throws Exception {
        RichContent expected = new RichContent().setColor(0x00ff00).setFontSize(12).append("g").resetAttributes()
                .setColor(0x0000ff).setFont("Arial").append("f").resetAttributes().setUrl("http://h").append("l");
        assertEquals(expected, HtmlContentParser2.getInstance().parse(
                "<span style=\"color:#00ff00;font-size:12pt\">g</span><font color=\"#0000ff\" face=\"Arial\">f</font><a href=\"http://h\">l</a>"));
        assertTrue(HtmlContentParser2.getInstance().parse("").isEmpty());
    }

    @Test
    void xmlRoundTrip() throws Exception {
        RichContent rc = sample().setBackgroundColor(0x0000ff).setFont("Courier").setFontSize(9)
                .setUnderline(true).setSubscript(true).append("u").setSubscript(false).append("v");
        String xml = rc.toXml();
        assertTrue(xml.startsWith("<body><b>bold</b><span style=\"color:#ff0000;\">red</span>"), xml);
        RichContent back = new RichContent();
        back.parseXml(xml);
        assertEquals(rc, back);
        assertEquals(rc, XmlContentParser.getInstance().parse(new StringReader(xml)));
    }

    @Test
    void xmlLoadsNoExternalDtd() throws Exception {
        assertEquals(new RichContent().append("x"), XmlContentParser.getInstance().parse(
                new StringReader("<!DOCTYPE body SYSTEM \"no-such.dtd\"><body>x</body>")));
    }

    @Test
    void aimHtmlOut() {
        assertEquals("<HTML><BODY><B>bold</B><FONT COLOR=\"#ff0000\">red</FONT><A HREF=\"http://h\">link</A></BODY></HTML>",
                RichContentCodec.getInstance().encode(sample()));
        assertEquals("<HTML><BODY>a<BR>b</BODY></HTML>", RichContentCodec.getCodec().encode(new RichContent().append("a\nb")));
    }

    @Test
    void ircCodesInAndOut() throws Exception {
        String irc = "\u0002b\u0002 \u00034red\u00034,2rb\u0003x\u00034,text";
        RichContent rc = FormattedTextParser.getInstance().parse(irc);
        RichContent expected = new RichContent().setBold(true).append("b").setBold(false).append(" ")
                .setColor(0xff0000).append("red").setBackgroundColor(0x00007f).append("rb")
                .setColor(-1).setBackgroundColor(-1).append("x").setColor(0xff0000).append(",text");
        assertEquals(expected, rc);
        assertEquals(irc, ParagraphWriter.getInstance().render(rc));
        // a background that goes away is dropped by a bare ^C, not written as ",-1"
        RichContent dropped = new RichContent().setColor(0xff0000).setBackgroundColor(0x00007f).append("a")
                .setBackgroundColor(-1).append("b");
        assertEquals("\u00034,2a\u0003\u00034b", ParagraphWriter.getInstance().render(dropped));
    }

    @Test
    void rtfOutKeepsContentFlags() {
        RichContent rc = new RichContent().setBold(true).setColor(0xff0000).setFont("Arial").append("a{b}\u00e9\n");
        String rtf = RtfWriter.getInstance().render(rc);
        assertTrue(rtf.contains("{\\fonttbl{\\f0 Arial;}}"), rtf);
        assertTrue(rtf.contains("{\\colortbl ;\\red255\\green0\\blue0 ;}"), rtf);
        assertTrue(rtf.contains("a\\{b\\}\\u233?\\par"), rtf);
        RtfWriter.getInstance().render(new RichContent().append("x"));
        assertTrue(((TextRun) rc.getPartsUnmodifiable().get(0)).isBold());
    }

    @Test
    void rtfIn() throws Exception {
        RichContent rc = RichContentParser2.getInstance().parse(
                "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}{\\colortbl;\\red255\\green0\\blue0;}\\b bold\\b0  {\\cf1 red}\\par x\\u233?\\'e9}");
        RichContent expected = new RichContent().setBold(true).append("bold").setBold(false).append(" ")
                .setColor(0xff0000).append("red").setColor(-1).append("\nx\u00e9\u00e9");
        assertEquals(expected, rc);
    }

    @Test
    void tokenWalk() {
        RichContentTokenizer tokenizer = new RichContentTokenizer(sample());
        StringBuffer walk = new StringBuffer();
        while (tokenizer.hasMoreTokens()) {
            int type = tokenizer.nextToken();
            walk.append(type).append(type == 101 ? ":" + tokenizer.getText() : type == 305 ? ":" + tokenizer.getUrl() : "").append(' ');
        }
        assertEquals("201 101:bold 301 201 101:red 301 305:http://h 101:link ", walk.toString());
    }

    @Test
    void msnFormat() throws Exception {
        RichContentFormatter writer = RichContentFormatter.getInstance();
        writer.render(new RichContent().setBold(true).setItalic(true).setColor(0x0000ff).setFont("Times New Roman").append("x"));
        assertEquals("FN=Times%20New%20Roman; EF=BI; CO=ff0000; CS=0; PF=0", writer.getFormat());
    }
}
