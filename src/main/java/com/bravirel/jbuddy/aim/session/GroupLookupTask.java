/*
 * Finds a buddy list group by name; when the lookup throws, it creates the group and inserts it at
 * position -1. execute returns true only when it created a group, and group holds the result in
 * both cases.
 */
package com.bravirel.jbuddy.aim.session;

import com.aol.acc.AccBuddyList;
import com.aol.acc.AccException;
import com.aol.acc.AccGroup;
import com.aol.acc.AccVariant;

class GroupLookupTask extends SessionTask {

  GroupLookupTask (ImClient client, String groupName) {
    super (client);
    this.groupName = groupName;
  }

  public boolean execute () throws Exception {
    AccBuddyList buddyList = session.getBuddyList ();
    try {
      group = buddyList.getGroupByName (groupName);
    } catch (AccException e) {
      group = session.createGroup (groupName);
      buddyList.insertGroup (new AccVariant (group), -1);
      return true;
    }
    return false;
  }

  AccGroup group;
  String groupName;
}
