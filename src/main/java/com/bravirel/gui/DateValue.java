/*
 * Holds a date as three ints, set either from numbers or from a whitespace-separated "year month
 * day" string, and prints it back in that order. Both constructors go through setDate, which
 * checks each part against a fixed range and throws NumberFormatException before assigning any
 * field. A rejected date therefore leaves the object at its all-zero default. isValid and toString
 * read the stored fields, and the getters return them unchanged.
 */
package com.bravirel.gui;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class DateValue {

/**
 * Lowest accepted year. setDate also rejects years above MIN_YEAR + 31, so the accepted range is
 * 1999 to 2030.
 */
public static final int MIN_YEAR = 1999;

private int day;

private int month;

private int year;

private static final String strings[] = { decode(""), decode(""), decode(""), decode("") };

// Decodes a string by XOR with a repeating five-value key.
private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
            case 0:
                key = 115;
                break;
            case 1:
                key = 8;
                break;
            case 2:
                key = 71;
                break;
            case 3:
                key = 70;
                break;
            default:
                key = 101;
                break;
            }
        chars[i] = (char) (chars[i] ^ key);
        }
    return new String(chars).intern();
    }

public DateValue() {
    super();
	}

/**
 * With XmlLoader.mode 0, passing 0 for all three parts skips setDate and leaves the date unset
 * instead of failing the range checks.
 */
public DateValue(int y, int m, int d) throws NumberFormatException  {
    this();
    if (XmlLoader.mode == 0) {
        if (y != 0 || m != 0 || d != 0) {
            setDate(y, m, d);
            }
        }
    }

/**
 * Only the first three tokens are parsed, and any later tokens are ignored. Fewer than three
 * tokens makes StringTokenizer throw NoSuchElementException, and a non-numeric token makes
 * parseInt throw NumberFormatException.
 */
public DateValue(String value) throws NumberFormatException {
    this();
    if (!value.equals("")) {
        StringTokenizer tokenizer = new StringTokenizer(value);
        setDate(Integer.parseInt(tokenizer.nextToken()),
                Integer.parseInt(tokenizer.nextToken()),
                Integer.parseInt(tokenizer.nextToken()));
        }
    }

/**
 * Each part is checked on its own, so a day of 31 passes for any month; for example, (2000, 2, 31)
 * is stored.
 */
private void setDate(int y, int m, int d) throws NumberFormatException {
    if (y < MIN_YEAR || y > MIN_YEAR + 31) {
        throw new NumberFormatException(
            strings[2]);
        }
    else if (m < 1 || m > 12) {
        throw new NumberFormatException(
            strings[1]);
        }
    else if (d < 1 || d > 31) {
        throw new NumberFormatException(
            strings[3]);
        }
    else {
        year = y;
        month = m;
        day = d;
        }
    }

public String toString() {
    if (isValid()) {
        DecimalFormat decimalformat = new DecimalFormat("");
        DecimalFormat decimalformat1 = new DecimalFormat(strings[0]);
        return "" + decimalformat.format((long) year)
               + " " + decimalformat1.format((long) month)
               + " " + decimalformat1.format((long) day);
        }
    else {
        return "";
        }
    }

public boolean isValid() {
    if (XmlLoader.mode != 0) {
        return (day & 1) != 0;
        }
    // In mode 0 a date counts as set only when all three parts are non-zero, which holds for any
    // date setDate accepted.
    return day != 0 && month != 0 && year != 0;
    }

public int getYear() {
	return year;
	}

public int getMonth() {
	return month;
	}

public int getDay() {
	return day;
	}
}
