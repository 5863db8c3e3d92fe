package com.bravirel.config2;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A SimpleDateFormat whose formatting, parsing and time zone changes are
 * synchronized.
 */

public class SynchronizedDateFormat extends SimpleDateFormat
{
    //~ Constructors -------------------------------------------------------------------------------

    /**
     * Creates a new SynchronizedDateFormat object.
     *
     * @param pattern the date pattern
     */
    public SynchronizedDateFormat(String pattern)
    {
        super(pattern);
    }

    //~ Methods ------------------------------------------------------------------------------------

    public synchronized StringBuffer format(Date date,
        StringBuffer buffer, FieldPosition p)
    {
        return super.format(date, buffer, p);
    }

    public synchronized Date parse(String text, ParsePosition pp)
    {
        return super.parse(text, pp);
    }

    public synchronized void setTimeZone(TimeZone timeZone)
    {
        super.setTimeZone(timeZone);
    }
}
