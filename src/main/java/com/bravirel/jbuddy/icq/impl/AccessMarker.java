package com.bravirel.jbuddy.icq.impl;

/**
 * Marker type passed as an extra constructor parameter to the room listeners.
 */
class AccessMarker {
}
