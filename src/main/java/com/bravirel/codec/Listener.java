package com.bravirel.codec;

/** A listener of a channel's progress. */
interface Listener extends IndexedObject {
}
