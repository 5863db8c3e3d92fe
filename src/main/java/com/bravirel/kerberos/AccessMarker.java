/*
 * Empty class taken as an unused constructor parameter; callers pass null.
 */
package com.bravirel.kerberos;

class AccessMarker {
}
