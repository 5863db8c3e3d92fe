package com.bravirel.codec;

/** The root of a session's roster. */
abstract class TreeBuilder {
}
