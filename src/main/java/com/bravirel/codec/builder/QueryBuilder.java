/*
 * Builds a comma-separated name=value query as bytes in an in-memory buffer. Each append writes a
 * comma first when the buffer already holds data, so pairs come out in call order, and toByteArray
 * returns everything written so far. String values are turned into bytes with the charset named by
 * str(2). Values containing a quote or comma go through appendQuoted, which wraps them in double
 * quotes and backslash-escapes bytes through escapeBytes. appendList writes a quoted list of
 * escaped items. The paths described here apply when the shared static Parameter.flag is zero.
 */
package com.bravirel.codec.builder;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.Iterator;

/**
 * Creates a binary query.
 */
public class QueryBuilder
{

    /**
     * Holds all output and is never cleared, so one builder keeps accumulating every pair appended
     * to it.
     */
    protected ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * Looks up a constant string by index: index 2 is used as the charset name for getBytes, and
     * indexes 0 and 1 are the texts written for false and true.
     */
    private static String str(int index)
    {
        return strings[index];
    }
    private static final String[] strings = new String[]
    {
        "".intern(), "".intern(), "".intern()
    };

    /**
     * Returns true if the value contains a quote or a comma.
     */
    private static boolean needsQuoting(byte[] value)
    {
        // With flag zero, this scans until it finds the first quote or comma; an empty array
        // returns false.
        for (int i = 0; i < value.length; i++)
        {
            if (Parameter.flag != 0)
            {
                return (value[i] & 1) != 0;
            }
            if (value[i] == '\"' || value[i] == ',')
            {
                return true;
            }
        }
        return false;
    }

    public QueryBuilder append(String name, String value) throws Exception
    {
        return append(name, value.getBytes(str(2)));
    }

    public QueryBuilder append(String name, byte[] value) throws Exception
    {
        // With flag zero, a value that needs quoting is passed on whole to appendQuoted, which
        // writes its own separator.
        boolean quote = needsQuoting(value);
        if (Parameter.flag == 0)
        {
            if (quote)
            {
                return appendQuoted(name, value);
            }
            // The comma goes only between pairs: append("a","1") then append("b","2") gives
            // a=1,b=2.
            if (buffer.size() != 0)
            {
                buffer.write(',');
            }
        }
        else if (quote)
        {
            buffer.write(',');
        }
        buffer.write(name.getBytes(str(2)));
        buffer.write('=');
        // Bytes are written unescaped, since needsQuoting found no quote or comma in them.
        buffer.write(value);
        return this;
    }

    public QueryBuilder appendQuoted(String name, String value) throws Exception
    {
        return appendQuoted(name, value.getBytes(str(2)));
    }

    /**
     * With flag zero, name n and value a"b produce n="a\"b", preceded by a comma if the buffer is
     * not empty.
     */
    public QueryBuilder appendQuoted(String name, byte[] value) throws Exception
    {
        if (Parameter.flag == 0)
        {
            if (buffer.size() != 0)
            {
                buffer.write(',');
            }
            buffer.write(name.getBytes(str(2)));
            buffer.write('=');
            buffer.write('\"');
            escapeBytes(value);
        }
        buffer.write('\"');
        return this;
    }

    public void append(String name, boolean value) throws Exception
    {
        append(name, value ? str(1) : str(0));
    }

    public void append(String name, int value) throws Exception
    {
        append(name, Integer.toString(value));
    }

    /**
     * With flag zero, this writes name="item1,item2", escaping each item; an empty collection
     * gives name="".
     */
    public void appendList(String name, Collection list) throws Exception
    {
        if (Parameter.flag == 0)
        {
            if (buffer.size() != 0)
            {
                buffer.write(',');
            }
            buffer.write(name.getBytes(str(2)));
            buffer.write('=');
        }
        buffer.write('"');
        Iterator iterator = list.iterator();
        if (Parameter.flag == 0)
        {
            if (iterator.hasNext())
            {
                appendObject(iterator.next());
                // Commas go only between items, so the item after the opening quote gets no
                // leading comma.
                while (iterator.hasNext())
                {
                    buffer.write(',');
                    appendObject(iterator.next());
                }
            }
            buffer.write('\"');
        }
    }

    public byte[] toByteArray()
    {
        return buffer.toByteArray();
    }

    private void appendObject(Object object) throws Exception
    {
        // With flag zero, byte arrays are escaped directly and Strings are cast; any other object
        // goes through toString, then everything is encoded with the str(2) charset.
        boolean castToString = object instanceof byte[];
        if (Parameter.flag == 0)
        {
            if (castToString)
            {
                escapeBytes((byte[]) object);
                return;
            }
            castToString = object instanceof String;
        }
        final String stringValue = castToString ? (String) object : object.toString();
        escapeBytes(stringValue.getBytes(str(2)));
    }

    private void escapeBytes(byte[] value)
    {
        // Each quote or backslash, and with flag zero each comma, gets a preceding backslash:
        // a,b"c becomes a\,b\"c.
        for (int i = 0; i < value.length; i++)
        {
            if (value[i] == '\"' || value[i] == '\\')
            {
                buffer.write('\\');
            }
            else if (Parameter.flag == 0 && value[i] == ',')
            {
                buffer.write('\\');
            }
            buffer.write(value[i]);
            if (Parameter.flag != 0)
            {
                break;
            }
        }
    }
}
