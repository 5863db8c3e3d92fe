package com.bravirel.jbuddy.msn;

// Marker parameter type for the package-level constructors of the activity session listeners.
class ClientMarker {
}
