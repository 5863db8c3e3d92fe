/*
 * Provides the protocol-independent half of a buddy-list session. Every public list, nickname and
 * permit-mode change first calls a protected on* hook that a protocol subclass overrides, and the
 * superclass's local state is updated only when that hook returns true. The default hooks return
 * false (the nickname hook returns true), so operations a protocol does not override leave the
 * local lists unchanged. Mutating methods are synchronized on the session, and all of them except
 * the nickname and permit-mode setters must first pass checkConnected. A permit mode set while
 * offline is remembered in pendingPermitSync and resent by handleStatusChange when the session
 * comes online.
 */
package com.bravirel.jbuddy;

import com.bravirel.messaging.AccountProfile;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract implementation of protocol-independent functionality of a buddy list
 * session. Crucial functionality is left unimplemented.
 */
public abstract class BuddySession extends AbstractSession {
  /**
   * Set only by setPermitMode while offline. handleStatusChange clears it, and when the session
   * comes online it first resends the current permit mode through onPermitModeChange.
   */
  protected boolean pendingPermitSync = false;
  /**
   * Monitor that notifyLock signals. It is separate from the session's own monitor, which the
   * synchronized methods use.
   */
  protected Object lock = new Object();
  /**
   * Message pieces: the first two frame the error reported when resending the permit mode fails,
   * and the third is the event name fired on disconnect.
   */
  private static final String[] strs;

  static {
    strs = new String[3];
    strs[0] = decode("");
    strs[1] = decode("");
    strs[2] = decode("");
  }

  /**
   * XORs each character with a repeating five-value key.
   */
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 111;
          break;
        case 1:
          key = 97;
          break;
        case 2:
          key = 77;
          break;
        case 3:
          key = 83;
          break;
        default:
          key = 44;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    // The result is interned, so equal decoded strings share one instance.
    return new String(cs).intern();
  }

  /**
   * Instantiate a new BuddySession using the supplied Gateway.
   */
  public BuddySession(IGateway gateway, AccountProfile profile) {
    super(gateway, profile);
  }

  /**
   * Instantiate a new BuddySession using the supplied Gateway and keep alive
   * interval.
   */
  public BuddySession(IGateway gateway, int keepAlive_interval) {
    super(gateway, keepAlive_interval);
  }

  /**
   * Clears the connected flag before the superclass connects, then lets the subclass do its
   * protocol-specific setup in onConnect. Returns true whenever no IOException escapes from either
   * step.
   */
  public boolean connect(String host, int port) throws IOException {
    setConnected(false);
    super.connect(host, port);
    onConnect(host, port);
    return true;
  }

  /**
   * Wakes up a thread waiting on the lock.
   */
  protected synchronized void notifyLock(boolean success) {
    synchronized (lock) {
      // notify wakes at most one thread waiting on lock and requires lock's monitor to be held,
      // hence the inner synchronized block.
      lock.notify();
    }
  }

  /**
   * Returns null when the buddy belongs to no group. The enumeration order decides which group's
   * entry is returned.
   */
  protected BuddyEntry findBuddy(String buddy) {
    // Only the entry in the first group is returned.
    for (Enumeration e = buddyList.getAllGroupsForBuddy(buddy);
        e.hasMoreElements(); ) {
      String group = (String) e.nextElement();
      return (BuddyEntry) buddyList.getBuddyInGroup(group, buddy);
    }
    return null;
  }

  /**
   * Adds one entry for each group the buddy is in, in enumeration order. Yields an empty list, not
   * null, when the buddy is in no group.
   */
  protected List findAllBuddies(String buddy) {
    List l = new LinkedList();
    for (Enumeration e = buddyList.getAllGroupsForBuddy(buddy);
        e.hasMoreElements(); ) {
      String group = (String) e.nextElement();
      l.add(buddyList.getBuddyInGroup(group, buddy));
    }
    return l;
  }

  protected abstract void onConnect(String host, int port) throws IOException;

  protected void onDisconnected() throws IOException {
  }

  /**
   * Unless a subclass overrides this, the false result makes setPermitMode report failure and
   * leave the stored mode unchanged.
   */
  protected boolean onPermitModeChange(int newMode) throws IOException {
    return false;
  }

  /*
   * Optional methods.
   *
   * These are non-abstract so they need not be overidden if not supported by
   * the protocol.
   */
  protected boolean onNickChange(String newNick) throws IOException {
    return true;
  }

  protected boolean onAddBuddy(String name, String nick, String group)
      throws IOException {
    return false;
  }

  protected boolean onAddPermit(String name, String nick, String group)
      throws IOException {
    return false;
  }

  protected boolean onAddDeny(String name, String nick, String group)
      throws IOException {
    return false;
  }

  protected boolean onRemovePermit(String name, String group) throws
      IOException {
    return false;
  }

  protected boolean onRemoveDeny(String name, String group) throws IOException {
    return false;
  }

  protected boolean onRemoveBuddy(String name, String group) throws
      IOException {
    return false;
  }

  public synchronized boolean addBuddy(String name, String nick, String group)
      throws IOException {
    checkConnected();
    // A name already in that group is rejected without calling the hook. For example, adding "bob"
    // to "Friends" a second time returns false and never reaches onAddBuddy.
    if (getBuddyList().getBuddyInGroup(group, name) != null)
      return false;
    // The local list changes only after the hook succeeds, so with the default hook, which returns
    // false, the list stays as it was.
    if (onAddBuddy(name, nick, group)) {
      super.addBuddy(name, nick, group);
      return true;
    }
    return false;
  }

  public synchronized boolean addPermit(String name, String nick, String group)
      throws
      IOException {
    checkConnected();
    if (getPermitList().getBuddyInGroup(group, name) != null)
      return false;
    if (onAddPermit(name, nick, group)) {
      super.addPermit(name, nick, group);
      return true;
    }
    return false;
  }

  public synchronized boolean addDeny(String name, String nick, String group)
      throws IOException {
    checkConnected();
    if (getDenyList().getBuddyInGroup(group, name) != null)
      return false;
    if (onAddDeny(name, nick, group)) {
      super.addDeny(name, nick, group);
      return true;
    }
    return false;
  }

  public synchronized boolean addBuddyToList(IBuddy b, IBuddyList l) throws
      IOException {
    checkConnected();
    // One method covers all three lists: the list's type selects which add hook runs. An
    // unrecognised type falls through to false without touching the list.
    if (l.getBuddyInGroup(b.getGroup(), b.getName()) != null)
      return false;
    switch (l.getListType()) {
      case IBuddyList.DENY_LIST:
        if (onAddDeny(b.getName(), b.getNickName(), b.getGroup())) {
          super.addBuddyToList(b, l);
          return true;
        }
        break;
      case IBuddyList.BUDDY_LIST:
        if (onAddBuddy(b.getName(), b.getNickName(), b.getGroup())) {
          super.addBuddyToList(b, l);
          return true;
        }
        break;
      case IBuddyList.PERMIT_LIST:
        if (onAddPermit(b.getName(), b.getNickName(), b.getGroup())) {
          super.addBuddyToList(b, l);
          return true;
        }
        break;
    }
    return false;
  }

  public synchronized boolean removeBuddy(String name, String group) throws
      IOException {
    checkConnected();
    // A missing entry returns false without calling the hook. The nested if has no braces, so the
    // final return false covers both a missing entry and a removal the hook refused.
    if (getBuddyList().getBuddyInGroup(group, name) != null)
      if (onRemoveBuddy(name, group)) {
        super.removeBuddy(name, group);
        return true;
      }
    return false;
  }

  public synchronized boolean removePermit(String name, String group) throws
      IOException {
    checkConnected();
    if (getPermitList().getBuddyInGroup(group, name) != null)
      if (onRemovePermit(name, group)) {
        super.removePermit(name, group);
        return true;
      }
    return false;
  }

  public synchronized boolean removeDeny(String name, String group) throws
      IOException {
    checkConnected();
    if (getDenyList().getBuddyInGroup(group, name) != null)
      if (onRemoveDeny(name, group)) {
        super.removeDeny(name, group);
        return true;
      }
    return false;
  }

  public synchronized boolean removeBuddyFromList(IBuddy b, IBuddyList l) throws
      IOException {
    checkConnected();
    // Uses the same dispatch as addBuddyToList but with the remove hooks. An entry not found in
    // that group returns false.
    if (l.getBuddyInGroup(b.getGroup(), b.getName()) != null)
      switch (l.getListType()) {
        case IBuddyList.DENY_LIST:
          if (onRemoveDeny(b.getName(), b.getGroup())) {
            super.removeBuddyFromList(b, l);
            return true;
          }
          break;
        case IBuddyList.BUDDY_LIST:
          if (onRemoveBuddy(b.getName(), b.getGroup())) {
            super.removeBuddyFromList(b, l);
            return true;
          }
          break;
        case IBuddyList.PERMIT_LIST:
          if (onRemovePermit(b.getName(), b.getGroup())) {
            super.removeBuddyFromList(b, l);
            return true;
          }
          break;
      }
    return false;
  }

  public synchronized boolean setNickName(String name) throws IOException {
    try {
      // An IOException from the hook or the superclass is reported as a false result rather than
      // propagated to the caller.
      if (onNickChange(name)) {
        super.setNickName(name);
        return true;
      }
      return false;
    } catch (IOException ioe) {
      return false;
    }
  }

  public synchronized boolean setPermitMode(int newMode) {
    try {
      // The hook runs before the superclass stores the mode, so a refused or failing hook leaves
      // getPermitMode unchanged.
      if (onPermitModeChange(newMode)) {
        super.setPermitMode(newMode);
        // Sent again once the session comes online.
        if (!isOnline()) {
          pendingPermitSync = true;
        }
        return true;
      }
      return false;
    } catch (IOException ioe) {
      return false;
    }
  }

  protected synchronized void handleStatusChange(boolean status) {
    super.handleStatusChange(status);
    if (status) {
      // Only the change to online resends the mode. The flag is cleared before the call, so a
      // failing resend is reported once to errorHandler and not retried.
      if (pendingPermitSync) {
        pendingPermitSync = false;
        try {
          onPermitModeChange(this.getPermitMode());
        } catch (IOException ioe) {
          errorHandler.handleError(new IOException(
              strs[0] + status + strs[1]
                  + ioe.getMessage()));
        }
      }
    } else {
      // Going offline drops any pending resend. A mode set while offline is therefore not sent if
      // an offline status arrives before the next online one.
      pendingPermitSync = false;
    }
  }

  protected synchronized void handleConnectionChange(boolean connect) {
    // Acts only while isConnected is true. It then forwards to the superclass, runs onDisconnected
    // and passes any IOException to errorHandler instead of throwing. The event named by strs[2]
    // fires only when connect is false.
    if (isConnected()) {
      super.handleConnectionChange(connect);
      try {
        onDisconnected();
      } catch (IOException ioe) {
        errorHandler.handleError(ioe);
      }
      if (!connect) {
        fireEvent(strs[2], null);
      }
    }
  }
}
