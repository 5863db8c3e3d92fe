/*
 * Wraps accepting a pending secondary session as a SessionTask: execute calls accept on it and
 * reports success whenever the call does not throw.
 */
package com.bravirel.jbuddy.aim.session;

import com.aol.acc.AccSecondarySession;

class AcceptSessionTask extends SessionTask {

  AcceptSessionTask (ImClient client, AccSecondarySession secondarySession) {
    super (client);
    this.secondarySession = secondarySession;
  }

  public boolean execute () throws Exception {
    secondarySession.accept ();
    return true;
  }

  AccSecondarySession secondarySession;
}
