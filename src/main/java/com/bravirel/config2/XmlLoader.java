package com.bravirel.config2;

/** Writes tagged values as XML elements, one after the other. */
public class XmlLoader {
    private StringBuffer buffer = new StringBuffer();

    public void add(String tag, String value) {
        buffer.append('<').append(tag).append('>');
        for (int i = 0; value != null && i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': buffer.append("&amp;"); break;
                case '<': buffer.append("&lt;"); break;
                case '>': buffer.append("&gt;"); break;
                case '"': buffer.append("&quot;"); break;
                default: buffer.append(c);
            }
        }
        buffer.append("</").append(tag).append('>');
    }

    public String toString() {
        return buffer.toString();
    }
}
