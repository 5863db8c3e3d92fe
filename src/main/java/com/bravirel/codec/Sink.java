package com.bravirel.codec;

/** An owner whose sign-on asks for a single connection. */
interface Sink extends Owner {
}
