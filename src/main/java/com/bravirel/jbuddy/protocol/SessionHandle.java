package com.bravirel.jbuddy.protocol;

import java.io.IOException;

public interface SessionHandle {
    void setLoginName(String id);

    String getLoginName();

    void setSecure(boolean es, boolean evilStackTrace);

    boolean isSecure();

    void openSession(String servername) throws IOException;

    String getSessionId();

    void endConversation(String s);
}
