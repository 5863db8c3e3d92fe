/*
 * Map key for a contact that pairs a lowercased name with an integer type, so equality and hashing
 * ignore the name's case.
 */
package com.bravirel.jbuddy.msn;

import java.util.Locale;

public class ContactKey {

	private String lowerName;
	private int type;
	public ContactKey(String name, int type) {
		super();
		// Names are compared case-insensitively
		this.lowerName = name.toLowerCase(Locale.ENGLISH);
		this.type = type;
	}
	public boolean equals(Object obj){
		if(obj instanceof ContactKey) {
			ContactKey other = (ContactKey) obj;
			return (this.type == other.type) & this.lowerName.equals(other.lowerName);
		}
		return false;
	}

	public int getType() {
		return type;
	}

	public String getLowerName() {
		return lowerName;
	}
	/**
	 * Matches equals: equal keys share lowerName and type, so they give the same sum.
	 */
	public int hashCode() {
		return lowerName.hashCode() + type;
    }
}
