/*
 * Declares adding and removing watched names, optionally together with a listener. Each method may
 * throw SessionException.
 */
package com.bravirel.codec;

/** The names a session watches. */
abstract class Transfer {
  abstract void add(String name) throws SessionException;

  abstract void add(String name, NameListener listener) throws SessionException;

  abstract void remove(String name) throws SessionException;

  abstract void remove(String name, NameListener listener) throws SessionException;
}
