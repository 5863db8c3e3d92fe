// Stand-in for AOL's client SDK (ACC): which property of a chat room participant changed.
package com.aol.acc;

public enum AccParticipantProp {
  Name
}
