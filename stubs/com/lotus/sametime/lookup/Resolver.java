// Stand-in for the Sametime Java toolkit's name resolver. There is no Sametime server: names are
// looked up in a directory table that the caller fills with addEntry.
package com.lotus.sametime.lookup;

import com.lotus.sametime.core.types.STObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Resolver {

  /** Reason of a failed lookup: no entry has the name. */
  public static final int NOT_FOUND = 0x80030000;
  /** Reason of a failed lookup: the name is empty. */
  public static final int BAD_NAME = 0x80030001;

  public static synchronized void addEntry (String name, STObject object) {
    List entries = (List) table.get (name.toLowerCase ());
    if (entries == null) {
      entries = new ArrayList ();
      table.put (name.toLowerCase (), entries);
    }
    entries.add (object);
  }

  public synchronized void addResolveListener (ResolveListener listener) {
    listeners.add (listener);
  }

  public synchronized void removeResolveListener (ResolveListener listener) {
    listeners.remove (listener);
  }

  /** Looks the name up and tells the listeners: one entry resolves it, several conflict. */
  public void resolve (String name) {
    List entries;
    List copy;
    synchronized (Resolver.class) {
      entries = name.length () == 0 ? null : (List) table.get (name.toLowerCase ());
      entries = entries == null ? new ArrayList () : new ArrayList (entries);
    }
    synchronized (this) {
      copy = new ArrayList (listeners);
    }
    int reason = name.length () == 0 ? BAD_NAME : NOT_FOUND;
    ResolveEvent event = new ResolveEvent (name, (STObject []) entries.toArray (new STObject [0]), reason);
    for (Object o : copy) {
      ResolveListener listener = (ResolveListener) o;
      if (entries.isEmpty ()) {
        listener.resolveFailed (event);
      } else if (entries.size () == 1) {
        listener.resolved (event);
      } else {
        listener.resolveConflict (event);
      }
    }
  }

  static Map table = new HashMap ();
  List listeners = new ArrayList ();
}
