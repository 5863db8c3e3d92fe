/*
 * Holds the integer codes used on the MSN side and two lookups over them. lookupCode maps a name
 * string to its code through a Hashtable, and describeCode turns a code into display text built
 * from a five-entry descriptions array. Both tables are filled once in the static initializer,
 * where each string comes from passing a literal through toXorChars and then xorToString. Every
 * constant except STATUS_NONE appears as exactly one value in codeTable, so lookupCode can return
 * any of them. All members are static.
 */
package com.bravirel.jbuddy.msn;

import java.util.Hashtable;

final class MsnStatusCodes {

    /**
     * Marks "no status". It equals the -1 that lookupCode returns for an unknown name.
     */
    static final int STATUS_NONE = -1;

    /**
     * Presence states run from 1 to 9, with one value per state.
     */
    static final int STATUS_ONLINE = 1;

    static final int STATUS_AWAY = 2;

    static final int STATUS_BUSY = 3;

    static final int STATUS_IDLE = 4;

    static final int STATUS_BE_RIGHT_BACK = 5;

    static final int STATUS_ON_PHONE = 6;

    static final int STATUS_OUT_TO_LUNCH = 7;

    static final int STATUS_INVISIBLE = 8;

    static final int STATUS_OFFLINE_CODE = 9;

    /**
     * Actions fill the contiguous range 10 to 35, directly after the presence states.
     */
    static final int ACTION_SIGN_IN = 10;

    static final int ACTION_SIGN_OUT = 11;

    static final int ACTION_CONTACT_ADD = 12;

    static final int ACTION_CONTACT_REMOVE = 13;

    static final int ACTION_CONTACT_BLOCK = 14;

    static final int ACTION_CONTACT_UNBLOCK = 15;

    static final int ACTION_MESSAGE_SEND = 16;

    static final int ACTION_MESSAGE_RECEIVE = 17;

    static final int ACTION_TYPING_START = 18;

    static final int ACTION_TYPING_STOP = 19;

    static final int ACTION_NUDGE = 20;

    static final int ACTION_FILE_TRANSFER = 21;

    static final int ACTION_VOICE_CHAT = 22;

    static final int ACTION_WEBCAM = 23;

    static final int ACTION_GROUP_ADD = 24;

    static final int ACTION_GROUP_REMOVE = 25;

    static final int ACTION_GROUP_RENAME = 26;

    static final int ACTION_PROFILE_GET = 27;

    static final int ACTION_PROFILE_SET = 28;

    static final int ACTION_PRESENCE_SET = 29;

    static final int ACTION_PRESENCE_GET = 30;

    static final int ACTION_PING = 31;

    static final int ACTION_PONG = 32;

    static final int ACTION_ERROR = 33;

    static final int ACTION_UNKNOWN = 34;

    /**
     * This is the highest value in the action range, and it is itself registered in codeTable as
     * 35.
     */
    static final int ACTION_LAST = 35;

    /**
     * Error codes lie between 200 and 219, with gaps at 202 to 204 and 211 to 214. ERROR_BASE is
     * the lowest of them.
     */
    static final int ERROR_BASE = 200;

    static final int ERROR_AUTH = 201;

    static final int ERROR_NETWORK = 205;

    static final int ERROR_TIMEOUT = 206;

    static final int ERROR_PROTOCOL = 207;

    static final int ERROR_SERVER = 208;

    static final int ERROR_CONTACT = 209;

    static final int ERROR_SESSION = 210;

    static final int ERROR_FILE = 215;

    static final int ERROR_VOICE = 216;

    static final int ERROR_PROFILE = 218;

    /**
     * This is declared after ERROR_PROFILE even though its value, 217, is lower. Values in this
     * group do not follow declaration order.
     */
    static final int ERROR_WEBCAM = 217;

    static final int ERROR_PRESENCE = 219;

    /**
     * The event codes are 280, 281, 300 and 302.
     */
    static final int EVENT_BASE = 280;

    static final int EVENT_CONTACT = 281;

    static final int EVENT_MESSAGE = 300;

    static final int EVENT_PRESENCE = 302;

    static final int CODE_BASE = 500;

    static final int CODE_EXTENDED = 501;

    static final int CODE_LOGIN = 510;

    static final int CODE_LOGOUT = 520;

    /**
     * HTTP result codes form the contiguous range 600 to 604.
     */
    static final int CODE_HTTP_BASE = 600;

    static final int CODE_HTTP_OK = 601;

    static final int CODE_HTTP_REDIRECT = 602;

    static final int CODE_HTTP_NOT_FOUND = 603;

    static final int CODE_HTTP_ERROR = 604;

    /**
     * Session codes in the 700s run from 707 to 717, with 708 to 710 and 716 unused.
     */
    static final int CODE_SWITCHBOARD = 707;

    static final int CODE_NOTIFY = 711;

    static final int CODE_ANSWER = 712;

    static final int CODE_JOIN = 713;

    static final int CODE_LEAVE = 714;

    static final int CODE_BYE = 715;

    static final int CODE_CLOSE = 717;

    static final int CODE_PROFILE_END = 911;

    static final int CODE_PROFILE_START = 913;

    /**
     * This is the largest value defined in the class.
     */
    static final int CODE_FINAL = 920;

    /**
     * Holds five display strings. describeCode reads indices 0 to 4, and uses 1 and 0 as the
     * prefix and suffix for codes that have no text of their own.
     */
    private static final String[] descriptions;

    /**
     * Maps a name String to a boxed Integer code. Hashtable rejects a null key, so
     * lookupCode(null) throws NullPointerException.
     */
    private static Hashtable codeTable;

    /**
     * Returns the code registered for the name, or -1 (STATUS_NONE) when the name is absent. For
     * example, a name stored with 29 yields 29.
     */
    static int lookupCode(String codeName) {
        Integer code = (Integer) codeTable.get(codeName);
        if (ParseOptions.abortFlag == 0) {
            if (code == null) {
                return -1;
            }
        }
        return code.intValue();
    }

    /**
     * Only ERROR_AUTH, ERROR_SERVER and ERROR_SESSION have dedicated entries. Every other code,
     * known or not, gets descriptions[1] followed by the decimal code and then descriptions[0], so
     * 205 gives descriptions[1], then "205", then descriptions[0].
     */
    public static String describeCode(int code) {
        switch (code) {
            case ERROR_AUTH:
                return descriptions[3];
            case ERROR_SERVER:
                return descriptions[2];
            case ERROR_SESSION:
                return descriptions[4];
            default:
                return new StringBuffer().append(descriptions[1]).append(code).append(descriptions[0]).toString();
        }
    }

    /**
     * Prepares a literal for xorToString. Empty arrays and arrays of two or more chars pass
     * through unchanged; only a one-char array has that char XORed with 0x6c before the main pass.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 0) return chars;
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x6c;
        return chars;
    }

    /**
     * XORs each char in place with a key picked by its position modulo 5 from the cycle 114, 4,
     * 68, 111, 108, so indices 0 and 5 share key 114. The result is interned, so equal strings
     * share one instance.
     */
    private static String xorToString(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 108;
                    break;
            }
            // Every key is below 128, so the XOR of a char with it stays inside the char range and
            // the cast loses no bits.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    static {
        // This is filled first because describeCode indexes it directly, and it holds exactly five
        // entries.
        descriptions = new String[]{ xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")) };
        // The following 71 puts each pair a name with the value of one constant above. Hashtable
        // keeps a single value per key, so a later put with an equal key replaces the earlier
        // value.
        codeTable = new Hashtable();
        codeTable.put(xorToString(toXorChars("")), new Integer(1));
        codeTable.put(xorToString(toXorChars("")), new Integer(2));
        codeTable.put(xorToString(toXorChars("")), new Integer(3));
        codeTable.put(xorToString(toXorChars("")), new Integer(4));
        codeTable.put(xorToString(toXorChars("")), new Integer(5));
        codeTable.put(xorToString(toXorChars("")), new Integer(6));
        codeTable.put(xorToString(toXorChars("")), new Integer(7));
        codeTable.put(xorToString(toXorChars("")), new Integer(8));
        codeTable.put(xorToString(toXorChars("")), new Integer(9));
        codeTable.put(xorToString(toXorChars("")), new Integer(10));
        codeTable.put(xorToString(toXorChars("")), new Integer(11));
        codeTable.put(xorToString(toXorChars("")), new Integer(12));
        codeTable.put(xorToString(toXorChars("")), new Integer(13));
        codeTable.put(xorToString(toXorChars("")), new Integer(14));
        codeTable.put(xorToString(toXorChars("")), new Integer(15));
        codeTable.put(xorToString(toXorChars("")), new Integer(16));
        codeTable.put(xorToString(toXorChars("")), new Integer(17));
        codeTable.put(xorToString(toXorChars("")), new Integer(18));
        codeTable.put(xorToString(toXorChars("")), new Integer(19));
        codeTable.put(xorToString(toXorChars("")), new Integer(20));
        codeTable.put(xorToString(toXorChars("")), new Integer(21));
        codeTable.put(xorToString(toXorChars("")), new Integer(22));
        codeTable.put(xorToString(toXorChars("")), new Integer(23));
        codeTable.put(xorToString(toXorChars("")), new Integer(24));
        // Values 26 to 28 are put before 25, and insertion order has no effect on Hashtable
        // lookups.
        codeTable.put(xorToString(toXorChars("")), new Integer(26));
        codeTable.put(xorToString(toXorChars("")), new Integer(27));
        codeTable.put(xorToString(toXorChars("")), new Integer(28));
        codeTable.put(xorToString(toXorChars("")), new Integer(25));
        codeTable.put(xorToString(toXorChars("")), new Integer(29));
        codeTable.put(xorToString(toXorChars("")), new Integer(30));
        codeTable.put(xorToString(toXorChars("")), new Integer(31));
        codeTable.put(xorToString(toXorChars("")), new Integer(32));
        codeTable.put(xorToString(toXorChars("")), new Integer(33));
        codeTable.put(xorToString(toXorChars("")), new Integer(34));
        codeTable.put(xorToString(toXorChars("")), new Integer(35));
        // The error codes start here, from ERROR_BASE through ERROR_PRESENCE.
        codeTable.put(xorToString(toXorChars("")), new Integer(200));
        codeTable.put(xorToString(toXorChars("")), new Integer(201));
        codeTable.put(xorToString(toXorChars("")), new Integer(205));
        codeTable.put(xorToString(toXorChars("")), new Integer(206));
        codeTable.put(xorToString(toXorChars("")), new Integer(207));
        codeTable.put(xorToString(toXorChars("")), new Integer(208));
        codeTable.put(xorToString(toXorChars("")), new Integer(209));
        codeTable.put(xorToString(toXorChars("")), new Integer(210));
        codeTable.put(xorToString(toXorChars("")), new Integer(215));
        codeTable.put(xorToString(toXorChars("")), new Integer(216));
        codeTable.put(xorToString(toXorChars("")), new Integer(217));
        codeTable.put(xorToString(toXorChars("")), new Integer(218));
        codeTable.put(xorToString(toXorChars("")), new Integer(219));
        codeTable.put(xorToString(toXorChars("")), new Integer(280));
        codeTable.put(xorToString(toXorChars("")), new Integer(281));
        codeTable.put(xorToString(toXorChars("")), new Integer(300));
        codeTable.put(xorToString(toXorChars("")), new Integer(302));
        codeTable.put(xorToString(toXorChars("")), new Integer(500));
        codeTable.put(xorToString(toXorChars("")), new Integer(501));
        codeTable.put(xorToString(toXorChars("")), new Integer(510));
        codeTable.put(xorToString(toXorChars("")), new Integer(520));
        codeTable.put(xorToString(toXorChars("")), new Integer(600));
        codeTable.put(xorToString(toXorChars("")), new Integer(601));
        codeTable.put(xorToString(toXorChars("")), new Integer(602));
        codeTable.put(xorToString(toXorChars("")), new Integer(603));
        codeTable.put(xorToString(toXorChars("")), new Integer(604));
        codeTable.put(xorToString(toXorChars("")), new Integer(707));
        codeTable.put(xorToString(toXorChars("")), new Integer(711));
        codeTable.put(xorToString(toXorChars("")), new Integer(712));
        codeTable.put(xorToString(toXorChars("")), new Integer(713));
        codeTable.put(xorToString(toXorChars("")), new Integer(714));
        codeTable.put(xorToString(toXorChars("")), new Integer(715));
        codeTable.put(xorToString(toXorChars("")), new Integer(717));
        codeTable.put(xorToString(toXorChars("")), new Integer(911));
        codeTable.put(xorToString(toXorChars("")), new Integer(913));
        codeTable.put(xorToString(toXorChars("")), new Integer(920));
    }
}
