// Stand-in for AOL's client SDK (ACC): a group of the buddy list with the screen names in it.
package com.aol.acc;

import java.util.ArrayList;
import java.util.List;

public class AccGroup {

  AccGroup (String name) {
    this.name = name;
  }

  public String getName () throws AccException {
    return name;
  }

  public int getBuddyCount () throws AccException {
    return buddies.size ();
  }

  public String getBuddyByIndex (int index) throws AccException {
    return (String) buddies.get (index);
  }

  /** Inserts the buddy at index, or at the end for -1; a buddy already in the group stays where it is. */
  public synchronized void insertBuddy (String name, int index) throws AccException {
    for (Object o : buddies) {
      if (AccSession.normalize ((String) o).equals (AccSession.normalize (name))) {
        return;
      }
    }
    buddies.add (index < 0 ? buddies.size () : index, name);
  }

  String name;
  List buddies = new ArrayList ();
}
