/*
 * Contract for a protocol session: login name, secure mode, opening against a named server,
 * session id, and ending a conversation with one buddy.
 */
package com.bravirel.jbuddy.protocol;

import java.io.IOException;

public interface SessionHandle {
    void setLoginName(String id);

    String getLoginName();

    void setSecure(boolean aS, boolean tls);

    boolean isSecure();

    void openSession(String servername) throws IOException;

    String getSessionId();

    void endConversation(String buddyName);
}
