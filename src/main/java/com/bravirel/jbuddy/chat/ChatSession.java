/*
 * A BaseChatSession variant exposed through the AimBuddyClient interface that adds only
 * construction and logger setup. Away-message requests are not supported. With controlFlag clear,
 * initSession caches ChatSession.class in a static field on first use and binds the logger to it.
 */
package com.bravirel.jbuddy.chat;

import com.bravirel.config2.Logger;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.aim.AimBuddyClient;
import com.bravirel.messaging.AccountProfile;

import java.io.IOException;

public class ChatSession extends BaseChatSession implements AimBuddyClient {

    static Class cachedClass;
    

    private static final String[] messages;
    
    static {
    	messages = new String[] {
    		decode("").intern(),
    		decode("").intern()
    	};
    }

    // reverses the XOR masking of the stored text
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 63;
                break;
            case 1:
                key = 105;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 11;
                break;
            default:
                key = 16;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class surfaces as an unchecked NoClassDefFoundError carrying the original
            // message, so callers need no checked-exception handling.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public ChatSession(IGateway gateway, String loginName, String key) {
        super(gateway, 10, loginName, key);
    }

    public ChatSession(IGateway gateway, AccountProfile account) {
        super(gateway, account);
    }

    public void requestAwayMessage(String id) throws IOException {
        // Always fails, whatever the id, using the second stored message.
        throw new IOException(messages[1]);
    }
    
    protected void initSession() {
        Class cls = ChatSession.cachedClass;

        if (!BaseChatSession.controlFlag && cls == null) {
            cls = ChatSession.cachedClass = ChatSession.class;
        }

        logger = Logger.getLogger(cls);
    }
}
