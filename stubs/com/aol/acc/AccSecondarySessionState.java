// Stand-in for AOL's client SDK (ACC): states of a chat room or file transfer session.
package com.aol.acc;

public enum AccSecondarySessionState {
  Offline, ReceivedProposal, Online
}
