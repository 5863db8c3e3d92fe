package com.bravirel.codec;

/** A handler a session keeps by user id. */
class HandlerEntry {
}
