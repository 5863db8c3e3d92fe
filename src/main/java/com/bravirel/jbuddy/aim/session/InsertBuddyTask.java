/*
 * Inserts a buddy name into a given group at position -1 as a SessionTask, reporting success
 * whenever the call does not throw.
 */
package com.bravirel.jbuddy.aim.session;

import com.aol.acc.AccGroup;

class InsertBuddyTask extends SessionTask {

  InsertBuddyTask (ImClient client, String buddyName, AccGroup group) {
    super (client);
    this.buddyName = buddyName;
    this.group = group;
  }

  public boolean execute () throws Exception {
    group.insertBuddy (buddyName, -1);
    return true;
  }

  String buddyName;
  AccGroup group;
}
