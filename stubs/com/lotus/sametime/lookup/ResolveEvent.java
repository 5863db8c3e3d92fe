// Stand-in for the Sametime Java toolkit: the result of looking a name up.
package com.lotus.sametime.lookup;

import com.lotus.sametime.core.types.STObject;

public class ResolveEvent {

  ResolveEvent (String name, STObject [] resolvedList, int reason) {
    this.name = name;
    this.resolvedList = resolvedList;
    this.reason = reason;
  }

  public String getName () {
    return name;
  }

  public STObject getResolved () {
    return resolvedList [0];
  }

  public STObject [] getResolvedList () {
    return resolvedList;
  }

  public int getReason () {
    return reason;
  }

  String name;
  STObject [] resolvedList;
  int reason;
}
