/*
 * Creates and tracks AIM chat conferences for one ImClient and routes chat session events to them.
 * A received proposal becomes a new ChatConference, announced as an invitation with the inviter
 * and the parsed invitation text. Every other state change goes to the conference whose session
 * matches, or is dropped. The class also supplies room name helpers: keys via AimUtils.safeName,
 * normalized names and random unused names.
 */
package com.bravirel.jbuddy.aim.session;

import com.aol.acc.AccException;
import com.aol.acc.AccImSession;
import com.aol.acc.AccResult;
import com.aol.acc.AccSecondarySessionState;
import com.bravirel.jbuddy.BuddyEntry;
import com.bravirel.jbuddy.conference.ConferenceManagerBase;
import com.bravirel.jbuddy.conference.IConference;
import com.bravirel.jbuddy.richcontent.RichContent;
import com.bravirel.jbuddy.richcontent.StyleHolder;

class ChatConferenceManager extends ConferenceManagerBase {

    public ChatConferenceManager (ImClient client) {
      super (client);
      this.client = client;
    }

    /**
     * A conference made here has no session until it creates or joins a room.
     */
    public IConference conferenceFactory () {
      return new ChatConference (this);
    }

    /**
     * Converts the name to its safe representation.
     * @param name original name.
     * @return safe name.
     */
    public String toKey (String name) {
      return AimUtils.safeName (name);
    }

    /**
     * Keeps only the letters (lowercased) and digits of the name
     * and makes sure the result starts with a letter.
     */
    public String normalizeName (String input) {
      int len = input.length ();
      StringBuffer sb = new StringBuffer (len);
      char c;
      for (int i = 0; i < len; i++) {
        c = input.charAt (i);
        if (Character.isLetter (c)) {
          sb.append (Character.toLowerCase (c));
        }
        if (Character.isDigit (c)) {
          sb.append (c);
        }
      }
      String output;
      // For example "My Room 42" becomes "myroom42", while "42!" reduces to "42" and gets the
      // prefix because it starts with a digit; an input with no letters or digits reduces to
      // nothing and gets the prefix as well.
      if (sb.length () == 0 || !Character.isLetter (sb.charAt (0))) {
        // prefix the name to ensure that it starts with letter.
        output = fallbackPrefix + sb.toString ();
      } else {
        output = sb.toString ();
      }
      return output;
    }

    /**
     * Generates a random room name that no conference uses yet.
     */
    synchronized String generateUniqueName () {
      String testName = null;
      boolean inUse = true;
      // Keeps drawing random names until hasConference reports one as unused.
      do {
        testName = AimUtils.randomName ();
        inUse = hasConference (testName);
      } while (inUse);
      return testName;
    }

    /**
     * Sessions are compared with AimUtils.sameSession rather than by reference, and every tracked
     * conference must be a ChatConference for the cast. Returns null when none matches.
     */
    synchronized ChatConference findConference (AccImSession imSession) {
      IConference [] conferences = getConferences ();
      for (IConference item : conferences) {
        ChatConference conference = (ChatConference) item;
        if (AimUtils.sameSession (imSession, conference.imSession)) {
          return conference;
        }
      }
      return null;
    }

    /**
     * Handles state changes of chat sessions.
     */
    void onSessionStateChanged (AccImSession imSession,
                                AccSecondarySessionState newStatus,
                                AccResult reason) throws AccException {
      // A proposal has no tracked conference yet, so a new one is built around the proposed
      // session. It is passed to notifyInvitation with a sender entry keyed by the safe form of
      // the remote name and displayed under the name as received.
      if (newStatus == AccSecondarySessionState.ReceivedProposal) {
        ChatConference room = new ChatConference (this, imSession);
        String senderName = imSession.getRemoteUserName ();
        String buddyName = AimUtils.safeName (senderName);
        BuddyEntry sender = new BuddyEntry (client, buddyName);
        sender.setDisplayName (senderName);
        RichContent richContent = new RichContent ();
        // A failure while parsing the invitation is swallowed; the invitation is still announced
        // with whatever content was parsed.
        try {
          StyleHolder styleHolder = StyleHolder.getInstance ();
          styleHolder.parseInvitation (richContent, imSession.getInvitation ());
        } catch (Exception e) {
        }
        notifyInvitation (room, sender, richContent.toString ());
        return;
      }
      // Events for sessions that no tracked conference owns are ignored.
      ChatConference c = findConference (imSession);
      if (c == null) {
        return;
      }
      c.onStateChanged (newStatus, reason);
    }
    ImClient client;
    private static final String fallbackPrefix;

    static {
      // the prefix is stored XOR-encoded
      char [] chars = "".toCharArray ();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 44;
            break;
          case 1:
            key = 11;
            break;
          case 2:
            key = 80;
            break;
          case 3:
            key = 117;
            break;
          default:
            key = 108;
            break;
        }
        chars [i] = (char) (chars [i] ^ key);
      }
      fallbackPrefix = new String (chars).intern ();
    }
}
