// Stand-in for AOL's client SDK (ACC): result codes of ACC calls and events.
package com.aol.acc;

public enum AccResult {
  ACC_S_OK, ACC_E_USER_CANCELLED, ACC_E_USER_REJECTED, ACC_E_USER_NOT_FOUND, ACC_E_FAILED
}
