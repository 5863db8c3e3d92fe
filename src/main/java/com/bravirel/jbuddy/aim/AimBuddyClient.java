/*
 * Declares the AIM client type, which adds no members to IAimClient.
 */
package com.bravirel.jbuddy.aim;

import com.bravirel.jbuddy.IAimClient;

public interface AimBuddyClient extends IAimClient {
}
