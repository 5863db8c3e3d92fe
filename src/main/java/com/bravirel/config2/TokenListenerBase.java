package com.bravirel.config2;

/**
 * Receives the tokens of a walk: a plain token, or a key with its value.
 */
public abstract class TokenListenerBase {

    public abstract void onToken(String token);

    public abstract void onTokenPair(String key, String value);
}
