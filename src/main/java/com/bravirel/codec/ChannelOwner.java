package com.bravirel.codec;

/** The lock a channel registry and its channels share. */
class ChannelOwner {
}
