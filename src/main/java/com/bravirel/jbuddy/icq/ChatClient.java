/*
 * Declares the chat client type as an IIcqClient with no members of its own.
 */
package com.bravirel.jbuddy.icq;

import com.bravirel.jbuddy.IIcqClient;

public interface ChatClient extends IIcqClient {
    
}
