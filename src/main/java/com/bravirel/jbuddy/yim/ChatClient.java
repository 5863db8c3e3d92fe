/*
 * Names the YIM chat client type; it adds nothing to IYimClient.
 */
package com.bravirel.jbuddy.yim;

import com.bravirel.jbuddy.IYimClient;

public interface ChatClient extends IYimClient {}
