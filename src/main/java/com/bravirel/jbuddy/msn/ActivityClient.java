/*
 * Subtype of IMsnClient that declares no members of its own.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.jbuddy.IMsnClient;

public interface
ActivityClient
extends IMsnClient {
  // empty interface
}
