/*
 * Placeholder parameter type that selects BuddyEventAdapter's package-visible constructor.
 */
package com.bravirel.jbuddy.yim;

class Marker {}
