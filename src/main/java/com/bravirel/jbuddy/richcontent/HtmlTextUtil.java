package com.bravirel.jbuddy.richcontent;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.html.HTML;

import com.bravirel.config2.Config;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Static utility methods for HTML text processing.
 */
public class HtmlTextUtil
{
    /**
     * Map of color names to RGB integers and back.
     */
    private static Map namedColors;

    private static final String[] stringTable;

    static
    {
        String[] tmp = new String[7];
        for (int i = 0; i < tmp.length; i++) {
            tmp[i] = decodeChars(prepareChars(""));
        }
        stringTable = tmp;

        namedColors = new HashMap();
        // Pairs of (name, hex value)
        String[] cs = new String[286];
        for (int i = 0; i < cs.length; i++) {
            cs[i] = decodeChars(prepareChars(""));
        }
        for (int i = 0; i < cs.length; i += 2) {
            String name = cs[i];
            if (cs[i + 1].length() == 0) continue;
            Integer color = new Integer(Integer.parseInt(cs[i + 1], 16));
            namedColors.put(name, color);
            namedColors.put(color, name);
        }
    }
    
    /**
     * Hidden constructor. Only static methods.
     */
    private HtmlTextUtil() {
    }
    
    /**
     * Convert an RGB integer color value to a hex string: "#RRGGBB"
     */
    public static String toHexColor(int rgbValue) {
        rgbValue &= 0xffffff;
        StringBuffer sb = new StringBuffer(7);
        sb.append('#');
        String hex = Integer.toHexString(rgbValue);
        for (int len = hex.length(); len < 6; len++) { sb.append('0'); }
        sb.append(hex);
        return sb.toString();
    }
    
    /**
     * Get the RGB integer value for the named color, or -1 if unknown.
     */
    public static int nameToColor(String colorName) {
        Integer color = (Integer)namedColors.get(colorName.toLowerCase());
        return color == null ? -1 : color.intValue();
    }
    
    /**
     * Get the color name of an RGB value.
     */
    public static String colorToName(int rgbValue) {
        return (String)namedColors.get(new Integer(rgbValue));
    }
    
    /**
     * Parse a color specification, either a prefixed hex value
     * or a name from the color table.
     */
    public static int parseColor(String colorString) {
        int rgb = 0;
        try {
            if (colorString.startsWith("")) {
                String hexValue = colorString.substring(1);
                rgb = Integer.parseInt(hexValue, 16);
            } else if (namedColors.get(colorString.toLowerCase()) != null) {
                // Try lookup in named colors map
                rgb = ((Integer)namedColors.get(colorString.toLowerCase())).intValue();
            }
        } catch (NumberFormatException e) {
        }
        return rgb & 0xffffff;
    }
    
    /**
     * Escape HTML reserved characters.
     */
    public static String escapeHtml(String text) {
        final char amp = '&';
        final char lt_ = '<';
        final char quot = '"';
        int len = text.length();
        StringBuffer sb = new StringBuffer(len * 2);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            switch (ch) {
            case amp:
                sb.append(stringTable[3]);
                break;
            case lt_:
                sb.append(stringTable[2]);
                break;
            case quot:
                sb.append(stringTable[0]);
                break;
            case '>':
                sb.append(stringTable[1]);
                break;
            default:
                sb.append(ch);
            }
        }
        return sb.toString();
    }
    
    /**
     * Convert a size number in pixels to an HTML font size.
     * Returns -1 if there is not an exact match.
     */
    public static int pixelsToHtmlSize(int pixels) {
        switch (pixels) {
        case 8:  return 1;
        case 10: return 2;
        case 12: return 3;
        case 14: return 4;
        case 18: return 5;
        case 24: return 6;
        case 38: return 7;
        default: return -1;
        }
    }
    
    /**
     * Convert HTML font size to a height in pixels.
     */
    public static int htmlSizeToPixels(int htmlSize) {
        switch (htmlSize) {
        case 1:  return 8;
        case 2:  return 10;
        case 3:  return 12;
        case 4:  return 14;
        case 5:  return 18;
        case 6:  return 24;
        case 7:  return 38;
        default: return htmlSize < 1 ? 8 : 38;
        }
    }
    
    /**
     * Determine if an element is block or inline.
     */
    public static boolean isBlockNode(Node n) {
        if (n instanceof Element == false) return false;
        HTML.Tag tag = HTML.getTag(n.getLocalName());
        if (tag == null) return false;
        return tag.breaksFlow();
    }
    
    /**
     * Normalize the whitespace for a node and children.
     */
    public static void normalizeWhitespace(Element element) {
        normalizeChildren(element, false);
    }
    
    public static void normalizeChildren(Element element, boolean preserve) {
        NodeList children = element.getChildNodes();
        int       len = children.getLength();
        
        // Attribute override of whitespace behavior
        String attrWS = element.getAttribute(stringTable[5]);

        if (attrWS.equals(stringTable[6])) {
            preserve = true;
        } else if (attrWS.equals(stringTable[4])) {
            preserve = false;
        }

        for (int i = 0; i < len; i++) {
            Node child = children.item(i);

            // Recursively normalize any sub-element children nodes
            if (child instanceof Element) {
                Element childElement = (Element) child;
                normalizeChildren(childElement, preserve);
                
            // Normalize editable text nodes
            } else if (child instanceof Text && !preserve) {
                String s = child.getNodeValue();

                // Trim whitespace around block boundaries
                if (i == 0) {
                    // Remove any leading whitespace for the first text node
                    s = Config.trimLeading(s);
                } else if (isBlockNode(child.getPreviousSibling())) {
                    // Remove any leading whitespace if it follows a block tag
                    s = Config.trimLeading(s);
                }
                if (i == len - 1) {
                    // Remove all trailing whitespace at the end of children
                    s = Config.trimTrailing(s);
                } else if (isBlockNode(child.getNextSibling())) {
                    // Remove trailing whitespace if it is followed by a block
                    s = Config.trimTrailing(s);
                }

                // Replace all whitespace sequences with a single space
                s = collapseWhitespace(s);
                
                child.setNodeValue(s);
            }
        }
    }
    
    /**
     * Collapse consecutive whitespace characters into a single space.
     */
    public static String collapseWhitespace(String text) {
        int len = text.length();
        StringBuffer sb = new StringBuffer(len);
        int istart = 0;
        int iend   = 0;

        while (iend < text.length()) {
            if (Character.isWhitespace(text.charAt(iend))) {
                // Copy the text before the whitespace run, then a single space
                sb.append(text.substring(istart, iend));
                sb.append(' ');  // no matter how long, we only output one space
                iend++;

                // Skip whitespace to get to the next non-whitespace
                while (iend < text.length() && Character.isWhitespace(text.charAt(iend))) {
                    iend++;
                }
                istart = iend;
            } else {
                iend++;
            }
        }

        // Copy any text after the last whitespace run
        if (istart < iend) {
            sb.append(text.substring(istart, iend));
        }

        return sb.toString();
    }

    /**
     * First step of decoding a stored string; single characters get an extra XOR.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 0) return chars;
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0xb;
        return chars;
    }

    /**
     * Second step of decoding a stored string: XOR with a repeating 5-value key.
     */
    private static String decodeChars(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
            case 0:
                key = 104;
                break;
            case 1:
                key = 58;
                break;
            case 2:
                key = 74;
                break;
            case 3:
                key = 121;
                break;
            default:
                key = 11;
                break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }
}
