// Stand-in for the Sametime Java toolkit: a user of the community, by id and display name.
package com.lotus.sametime.core.types;

public class STObject {

  public STObject (String id, String name) {
    this.id = id;
    this.name = name;
  }

  public String getId () {
    return id;
  }

  public String getName () {
    return name;
  }

  String id;
  String name;
}
