/*
 * Wraps withdrawing a proposed secondary session as a SessionTask: execute calls cancelProposal on
 * it and reports success whenever the call does not throw.
 */
package com.bravirel.jbuddy.aim.session;

import com.aol.acc.AccSecondarySession;

class CancelProposalTask extends SessionTask {

  CancelProposalTask (ImClient client, AccSecondarySession secondarySession) {
    super (client);
    this.secondarySession = secondarySession;
  }

  public boolean execute () throws Exception {
    secondarySession.cancelProposal ("");
    return true;
  }

  AccSecondarySession secondarySession;
}
