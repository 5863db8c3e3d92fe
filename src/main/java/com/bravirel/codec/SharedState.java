package com.bravirel.codec;

/** State all sessions share. */
public class SharedState {
}
