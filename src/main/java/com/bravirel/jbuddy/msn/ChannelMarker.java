package com.bravirel.jbuddy.msn;

// Marker parameter type for the package-level constructor of InvitationHandler.
class ChannelMarker {
}
