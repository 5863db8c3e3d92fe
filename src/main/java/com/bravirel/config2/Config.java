package com.bravirel.config2;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * Small string helpers shared by the packages, and two flags that stay 0
 * (the branches they guard do not run).
 */
public class Config {
    public static int flag;
    public static int state;

    /** Replaces every occurrence of a in s by b; an empty a leaves s as it is. */
    public static String replace(String s, String a, String b) {
        if (s == null || a == null || a.length() == 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        int from = 0;
        int i;
        while ((i = s.indexOf(a, from)) >= 0) {
            sb.append(s, from, i).append(b);
            from = i + a.length();
        }
        return sb.append(s.substring(from)).toString();
    }

    /** Pads s with spaces on the right up to length n. */
    public static String pad(String s, int n) {
        StringBuffer sb = new StringBuffer(s);
        while (sb.length() < n) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** Screen name form: lower case, without spaces. */
    public static String normalize(String name) {
        return replace(name, " ", "").toLowerCase();
    }

    public static String[] split(String s, String delimiter) {
        Vector parts = new Vector();
        int from = 0;
        int i;
        while ((i = s.indexOf(delimiter, from)) >= 0 && delimiter.length() > 0) {
            parts.addElement(s.substring(from, i));
            from = i + delimiter.length();
        }
        parts.addElement(s.substring(from));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** URL (form) encoding in UTF-8. */
    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String trimLeading(String s) {
        int i = 0;
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return s.substring(i);
    }

    public static String trimTrailing(String s) {
        int i = s.length();
        while (i > 0 && Character.isWhitespace(s.charAt(i - 1))) {
            i--;
        }
        return s.substring(0, i);
    }
}
