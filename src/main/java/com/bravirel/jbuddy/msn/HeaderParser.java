/*
 * Splits a header at its first space into a prefix and a comma-separated parameter list. Each
 * parameter goes into a map with its value decoded by Config.decode, and getValue then reads
 * values back by key.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.config2.Config;

import java.util.HashMap;
import java.util.Map;

// Parses headers of the form "prefix key=value,key=value,..."
public class HeaderParser {
    private Map values = new HashMap();
    private String prefix;
    
    public static HeaderParser parse(String header) throws Exception {
        HeaderParser result = new HeaderParser();
        int index = header.indexOf(' ');
        // Without a space the prefix is empty and the whole header is parsed as parameters; "p
        // a=1,b" gives prefix "p", a mapped to the decoded "1", and b mapped to null.
        if (index == -1) {
            result.prefix = "";
        } else {
            result .prefix = header.substring(0, index);
            header = header.substring(index + 1);
        }
        String[] params = Config.split(header, ",");
        // Runs from last to first, so when a key repeats, its earliest occurrence is written last
        // and wins.
        for(int i = params.length - 1; i >=0; i--) {
            String param = params[i];
            // Only the first '=' splits, so "k=a=b" gives key k and the value "a=b" before
            // decoding.
            index = param.indexOf('=');
            if (index == -1) {
                result.values.put(param, null);
                continue;
            }
            String key = param.substring(0, index);
            String value = Config.decode(param.substring(index + 1));
            result.values.put(key, value);
        }
        return result;
    }

	
	HeaderParser() {
		super();
	}
	public String getValue(String key) {
		return (String) values.get(key);
	}
    public String getPrefix() {
        return prefix;
    }
}
