package com.bravirel.jbuddy.msn;

// Marker parameter type for the package-level constructor of ConnectionListener.
class SessionMarker {
}
