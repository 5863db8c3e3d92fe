/*
 * Supplies conferences to the conference manager base by creating a new MsnConference on the
 * stored options and returning its conference; creation is synchronized on this factory.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.jbuddy.conference.ConferenceManagerBase;
import com.bravirel.jbuddy.conference.IConference;

public class MsnConferenceFactory extends ConferenceManagerBase {
	protected final ParseOptions options;

	public MsnConferenceFactory(ParseOptions options) {
		super(options);
		this.options = options;
	}

	@Override
	public synchronized IConference conferenceFactory() {
		return new MsnConference(options, true).getConference();
	}

}
