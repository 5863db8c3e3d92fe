/*
 * Keeps buddies in named groups, each group mapping the client's normalized form of a screen name
 * to its buddy, so lookups and duplicate checks ignore the differences the client normalizes away.
 * Both levels keep insertion order, which getListOfGroups, getBuddies and renameBuddyGroup
 * preserve. The methods that touch the group map directly are synchronized on the list, and every
 * enumeration returned is a snapshot copy.
 */
package com.bravirel.jbuddy;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/*!
 * @class BuddyList
 *
 * A buddy, permit or deny list of a client: named groups of buddies, looked up by the
 * client's normalized screen names.
 */
public class BuddyList implements IBuddyList {
  protected IClient client;
  protected int listType;
  protected int version;
  protected String name;
  protected Map groups = new LinkedHashMap();

  public BuddyList(IClient client, int listType) {
    this.client = client;
    this.listType = listType;
  }

  /**
   * Without a client the raw name is the key, so matching is then exact.
   */
  protected String key(String screenName) {
    return client == null ? screenName : client.normalizeName(screenName);
  }

  public int getListType() {
    return listType;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * The alias becomes the nick name and groupName the group of the new entry, which takes its
   * protocol and owner from this list's client.
   */
  public synchronized boolean addBuddyToList(String buddyName, String groupName, String alias) {
    return addBuddy(new BuddyEntry(client, buddyName, alias, groupName));
  }

  /*! Add the buddy to its group, making the group if needed. */
  public synchronized boolean addBuddy(IBuddy buddy) {
    // A buddy whose group is null lands in a group keyed by null, which LinkedHashMap allows.
    Map group = (Map) groups.get(buddy.getGroup());
    if (group == null) {
      group = new LinkedHashMap();
      groups.put(buddy.getGroup(), group);
    }
    String k = key(buddy.getName());
    // The same normalized name in the same group is refused, but it may sit in other groups at the
    // same time.
    if (group.containsKey(k))
      return false;
    group.put(k, buddy);
    return true;
  }

  public synchronized boolean removeBuddy(String buddyName, String groupName) {
    Map group = (Map) groups.get(groupName);
    // The group stays even when this empties it.
    return group != null && group.remove(key(buddyName)) != null;
  }

  public synchronized int getGroupCountForBuddyName(String buddyName) {
    int n = 0;
    for (Enumeration e = getAllGroupsForBuddy(buddyName); e.hasMoreElements(); e.nextElement())
      n++;
    return n;
  }

  public synchronized Enumeration getAllGroupsForBuddy(String screenName) {
    Vector v = new Vector();
    String k = key(screenName);
    for (Iterator it = groups.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry) it.next();
      if (((Map) entry.getValue()).containsKey(k))
        v.add(entry.getKey());
    }
    return v.elements();
  }

  public Enumeration getAllGroupsForBuddy(IBuddy buddy) {
    return getAllGroupsForBuddy(buddy.getName());
  }

  /**
   * A buddy listed in two groups comes out twice.
   */
  public synchronized IBuddy[] getBuddies() {
    Vector v = new Vector();
    for (Iterator it = groups.values().iterator(); it.hasNext(); )
      v.addAll(((Map) it.next()).values());
    return (IBuddy[]) v.toArray(new IBuddy[0]);
  }

  public synchronized Enumeration getBuddiesInGroup(String group) {
    Map m = (Map) groups.get(group);
    return m == null ? Collections.enumeration(Collections.EMPTY_LIST)
        : new Vector(m.values()).elements();
  }

  public synchronized IBuddy getBuddyInGroup(String group, String screenName) {
    Map m = (Map) groups.get(group);
    return m == null ? null : (IBuddy) m.get(key(screenName));
  }

  public synchronized Enumeration getListOfGroups() {
    return new Vector(groups.keySet()).elements();
  }

  public synchronized int getNumberOfBuddiesInGroup(String groupName) {
    Map m = (Map) groups.get(groupName);
    return m == null ? 0 : m.size();
  }

  public synchronized int getNumberOfGroups() {
    return groups.size();
  }

  public synchronized int getTotalNumberOfBuddiesInList() {
    int n = 0;
    for (Iterator it = groups.values().iterator(); it.hasNext(); )
      n += ((Map) it.next()).size();
    return n;
  }

  public synchronized boolean addBuddyGroup(String buddyGroupName) {
    // Returns false and keeps the members when the name exists.
    if (groups.containsKey(buddyGroupName))
      return false;
    groups.put(buddyGroupName, new LinkedHashMap());
    return true;
  }

  public synchronized boolean removeBuddyGroup(String groupName) {
    // Drops the group together with all its buddies.
    return groups.remove(groupName) != null;
  }

  public synchronized boolean renameBuddyGroup(String oldName, String newName) {
    // Refused when the old group is missing or the new name is taken, so two groups are never
    // merged.
    if (!groups.containsKey(oldName) || groups.containsKey(newName))
      return false;
    // The map is rebuilt rather than removing and re-adding, which would move the group to the
    // end: groups A, B, C with B renamed to X become A, X, C.
    Map renamed = new LinkedHashMap();
    for (Iterator it = groups.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry) it.next();
      if (entry.getKey().equals(oldName)) {
        Map members = (Map) entry.getValue();
        for (Iterator b = members.values().iterator(); b.hasNext(); ) {
          Object buddy = b.next();
          // Members that are not Buddy keep their old group value, and all member keys stay as
          // they were.
          if (buddy instanceof Buddy)
            ((Buddy) buddy).setGroup(newName);
        }
        renamed.put(newName, members);
      } else {
        renamed.put(entry.getKey(), entry.getValue());
      }
    }
    groups = renamed;
    return true;
  }
}
