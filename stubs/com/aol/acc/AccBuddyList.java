// Stand-in for AOL's client SDK (ACC): the buddy list of a session, its groups by name.
package com.aol.acc;

import java.util.ArrayList;
import java.util.List;

public class AccBuddyList {

  public synchronized AccGroup getGroupByName (String name) throws AccException {
    for (Object o : groups) {
      AccGroup group = (AccGroup) o;
      if (AccSession.normalize (group.name).equals (AccSession.normalize (name))) {
        return group;
      }
    }
    throw new AccException (AccResult.ACC_E_USER_NOT_FOUND);
  }

  /** Inserts the group (an AccGroup in the variant) at index, or at the end for -1. */
  public synchronized void insertGroup (AccVariant group, int index) throws AccException {
    groups.add (index < 0 ? groups.size () : index, (AccGroup) group.value);
  }

  List groups = new ArrayList ();
}
