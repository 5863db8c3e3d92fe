/*
 * Adds nothing to IClient; it only gives a client a distinct type.
 */
package com.bravirel.jbuddy;

public interface IYimClient extends IClient {
}
