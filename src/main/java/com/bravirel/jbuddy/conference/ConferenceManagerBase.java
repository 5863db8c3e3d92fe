/*
 * Keeps one session's registry of conferences and the shared plumbing for protocol subclasses.
 * createConference and joinConference check the name against the registry, get a fresh conference
 * from conferenceFactory and call create or join on it. Lookups compare names after the session's
 * normalization. notifyInvitation and notifyJoined send events through a listener proxy built from
 * the same dispatcher that addListener and removeListener update.
 */
package com.bravirel.jbuddy.conference;

import com.bravirel.config2.ListenerDispatcher;
import com.bravirel.jbuddy.AbstractSession;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IClient;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class ConferenceManagerBase implements IConferenceService {
	protected final AbstractSession client;
	/**
	 * Calls normalizeName, and so reaches client, only inside compare, so it must not compare
	 * anything before the constructor assigns client.
	 */
	protected final Comparator nameComparator;

	private ListenerDispatcher listenerSupport;
	private IConferenceServiceListener listener;

	/**
	 * Only addConference adds to it, so every entry is a ConferenceBase. Iteration relies on the
	 * manager's lock rather than the list's, so code that walks or changes it must hold that lock.
	 */
	private List conferences;

	public ConferenceManagerBase(AbstractSession client) {
		nameComparator = new ConferenceNameComparator(this);

		listenerSupport = new ListenerDispatcher(IConferenceServiceListener.class);
		listener = (IConferenceServiceListener)listenerSupport.getProxy();

		conferences = Collections.synchronizedList(new LinkedList());

		this.client = client;
	}

	/*!
	 * Return a new conference of this protocol, not yet created or joined.
	 */
	public abstract IConference conferenceFactory();

	public IConference createConference(String name) throws IOException {
		// A null or empty name skips the duplicate check, so unnamed conferences are never
		// rejected. Any other registered name throws before the factory runs.
		if (name != null && name.length() > 0)
			assertConferenceAbsent(name);
		ConferenceBase conference = (ConferenceBase)conferenceFactory();
		conference.create(name);
		return conference;
	}

	public IConference joinConference(String name) throws IOException {
		// Always checked here; a null name passes because getConference(null) returns null.
		assertConferenceAbsent(name);
		ConferenceBase conference = (ConferenceBase)conferenceFactory();
		conference.join(name);
		return conference;
	}

	IConferenceServiceListener listener() {
		return listener;
	}

	public synchronized void assertConferenceAbsent(String name) throws IOException {
		if (hasConference(name)) {
			throw new IOException(strings[0]);
		}
	}

	public String normalizeName(String name) {
		return client.normalizeName(name);
	}

	/**
	 * Applied only to the looked-up name, not to stored names, so an override must yield keys that
	 * normalize the way conference names do.
	 */
	public String toKey(String name) {
		return name;
	}

	public String toDisplayName(String name) {
		return name;
	}

	public IClient getClient() {
		return client;
	}

	public synchronized IConference getConference(String name) {
		if (name == null) return null;
		// Both sides are normalized and the first match wins; conferences whose name is still null
		// are skipped.
		String key = normalizeName(toKey(name));

		for (Iterator it = conferences.iterator(); it.hasNext();) {
			IConference conference = (IConference)it.next();

			String conferenceName = conference.getName();
			if ((conferenceName != null) && (key.equals(normalizeName(conferenceName)))) {
				return conference;
			}
		}

		return null;
	}

	public synchronized IConference[] getConferences() {
		return (IConference[])conferences.toArray(new IConference[0]);
	}

	public void addListener(IConferenceServiceListener l) {
		listenerSupport.addListener(l);
	}

	public void removeListener(IConferenceServiceListener l) {
		listenerSupport.removeListener(l);
	}

	public synchronized boolean hasConference(String name) {
		return getConference(name) != null;
	}

	public synchronized void disconnectAll() {
		// Clearing before disconnecting leaves the list empty while each disconnect runs. Looping
		// over the copy keeps a re-entrant removeConference from disturbing the iteration.
		List copy = new LinkedList(conferences);
		conferences.clear();

		for (Iterator it = copy.iterator(); it.hasNext();) {
			ConferenceBase conference = (ConferenceBase)it.next();
			conference.disconnect();
		}
	}

	protected synchronized void addConference(ConferenceBase conference) {
		conferences.add(conference);
	}

	protected synchronized void removeConference(ConferenceBase conference) {
		conferences.remove(conference);
	}

	public void notifyInvitation(IConference conference, IBuddy buddy, String reason) {
		ConferenceServiceEvent event = new ConferenceServiceEvent(this);
		event.buddy = buddy;
		event.conference = conference;
		event.reason = reason;
		listener.invitationReceived(event);
	}

	public void notifyJoined(IConference conference) {
		ConferenceServiceEvent event = new ConferenceServiceEvent(this);
		event.conference = conference;
		listener.joined(event);
	}

	static Class loadedClass = null;
	/**
	 * Filled by the static initializer; element 0 is the message assertConferenceAbsent throws.
	 */
	private static final String[] strings;

	/**
	 * Converts the checked ClassNotFoundException into a NoClassDefFoundError with the same
	 * message.
	 */
	static Class loadClassByName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Decodes the XOR-encoded string table.
	static {
		String[] decoded = new String[2];

		char[] chars = "".toCharArray();

		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];

			int key = 0;
			switch ((char)(i % 5)) {
			case '\000':
				key = 71;
				break;
			case '\001':
				key = 100;
				break;
			case '\002':
				key = 26;
				break;
			case '\003':
				key = 79;
				break;
			default:
				key = 11;
			}

			chars[i] = (char)(ch ^ key);
		}

		decoded[0] = new String(chars).intern();

		chars = "".toCharArray();

		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];

			int key = 0;
			switch ((char)(i % 5)) {
			case '\000':
				key = 71;
				break;
			case '\001':
				key = 100;
				break;
			case '\002':
				key = 26;
				break;
			case '\003':
				key = 79;
				break;
			default:
				key = 11;
			}

			chars[i] = (char)(ch ^ key);
		}

		decoded[1] = new String(chars).intern();

		strings = decoded;
	}
}
