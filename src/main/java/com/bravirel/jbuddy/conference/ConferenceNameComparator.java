/*
 * Compares two name strings by their normalizeName results, so ordering agrees with getConference
 * matching; both arguments must be Strings.
 */
package com.bravirel.jbuddy.conference;

import java.util.Comparator;

class ConferenceNameComparator implements Comparator {
	private final ConferenceManagerBase service;

	ConferenceNameComparator(ConferenceManagerBase service) {
		this.service = service;
	}

	public int compare(Object obj1, Object obj2) {
		String s1 = (String)obj1;
		String s2 = (String)obj2;
		String n1 = service.normalizeName(s1);
		String n2 = service.normalizeName(s2);
		return n1.compareTo(n2);
	}
}
