/*
 * Holds one buddy's state for a client: its names, group, protocol, status with the time it last
 * changed, idle and warning values, free-form properties and a list of child entries. The
 * constructor copies the protocol and owner from the client. getStatus maps the raw status code
 * through BuddyUtils by that protocol. The child entries let one entry stand for several:
 * updateEntry replaces or appends a child by exact name, and refresh copies the first non-offline
 * child status onto this entry.
 */
package com.bravirel.jbuddy;

import com.bravirel.config2.PasswordCipher;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/*!
 * @class BuddyEntry
 *
 * A buddy of a client: one entry of a buddy, permit or deny list, or a conference participant.
 */
public class BuddyEntry implements Buddy {
  protected IClient client;
  protected String name;
  protected String nickName;
  protected String displayName;
  protected String userId;
  protected String group;
  protected String owner;
  protected String comment;
  protected String customAwayMessage;
  protected int protocol;
  protected int accountType;
  protected int flags;
  protected int status = OFFLINE;
  protected int sequence;
  protected int idleTime;
  protected int warningPercent;
  protected boolean mobile;
  protected char iconCode;
  protected long timestamp;
  protected Date statusTimeStamp;
  protected Date signOnTimeStamp;
  protected Date lastActive;
  protected Properties properties = new Properties();
  protected Vector entries = new Vector();

  /**
   * With a null client the protocol stays 0 and the owner null, until the setters fill them.
   */
  public BuddyEntry(IClient client, String name) {
    this.client = client;
    this.name = name;
    if (client != null) {
      protocol = client.getProtocol();
      owner = client.getName();
    }
  }

  public BuddyEntry(IClient client, String name, String nick, String group) {
    this(client, name);
    this.nickName = nick;
    this.group = group;
  }

  public IClient getClient() {
    return client;
  }

  public String getName() {
    return name;
  }

  public String getNickName() {
    return nickName;
  }

  public void setNickName(String nick) {
    nickName = nick;
  }

  /**
   * Falls back from the display name to the nick name, then to the screen name; with only the name
   * "bob" set, toString also returns "bob".
   */
  public String getDisplayName() {
    if (displayName != null)
      return displayName;
    return nickName != null ? nickName : name;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getGroup() {
    return group;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public String getOwner() {
    return owner;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public int getProtocol() {
    return protocol;
  }

  public void setProtocol(int protocol) {
    this.protocol = protocol;
  }

  public String getProtocolName() {
    return PasswordCipher.getTypeName(protocol);
  }

  /**
   * Returns the raw code translated for this entry's protocol; getStatusCode gives the
   * untranslated value that setStatusCode stores.
   */
  public int getStatus() {
    return BuddyUtils.mapProtocol(status, protocol);
  }

  public String getStatusAsString() {
    return BuddyUtils.getProtocolLabel(getStatus());
  }

  public int getStatusCode() {
    return status;
  }

  /**
   * The time stamp moves only on a real change, so setting the same code twice keeps the time of
   * the first change.
   */
  public void setStatusCode(int status) {
    if (this.status != status)
      statusTimeStamp = new Date();
    this.status = status;
  }

  public int getIdleTime() {
    return idleTime;
  }

  public void setIdleTime(int idle) {
    idleTime = idle;
  }

  public boolean isMobile() {
    return mobile;
  }

  public void setMobile(boolean b) {
    mobile = b;
  }

  public Date getStatusTimeStamp() {
    return statusTimeStamp;
  }

  public void setStatusTimeStamp(Date d) {
    statusTimeStamp = d;
  }

  public Date getSignOnTimeStamp() {
    return signOnTimeStamp;
  }

  public void setSignOnTimeStamp(Date d) {
    signOnTimeStamp = d;
  }

  public void setTimestamp(long timeStamp) {
    timestamp = timeStamp;
  }

  public Date getLastActive() {
    return lastActive;
  }

  public void setLastActive(Date date) {
    lastActive = date;
  }

  public int getWarningPercent() {
    return warningPercent;
  }

  public void setWarningPercent(int warningPercent) {
    this.warningPercent = warningPercent;
  }

  public String getCustomAwayMessage() {
    return customAwayMessage;
  }

  public void setCustomAwayMessage(String message) {
    customAwayMessage = message;
  }

  public Properties getProperties() {
    return properties;
  }

  public String getProperty(String key) {
    return properties.getProperty(key);
  }

  public void setProperty(String key, String value) {
    properties.setProperty(key, value);
  }

  public int getAccountType() {
    return accountType;
  }

  public void setAccountType(int accountType) {
    this.accountType = accountType;
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  public int getSequence() {
    return sequence;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  public char getIconCode() {
    return iconCode;
  }

  public void setIconCode(char c) {
    iconCode = c;
  }

  /*! Back to signed off: status, times, idle and warning cleared. */
  public void reset() {
    // The nick name, group, properties, last-active date and child entries survive the reset.
    status = OFFLINE;
    idleTime = 0;
    warningPercent = 0;
    mobile = false;
    statusTimeStamp = null;
    signOnTimeStamp = null;
  }

  public BuddyEntry[] getEntries() {
    // Returns a new array, so changing it does not touch the entry list.
    return (BuddyEntry[]) entries.toArray(new BuddyEntry[0]);
  }

  public boolean addEntry(BuddyEntry entry) {
    // contains compares with equals, which BuddyEntry does not override, so the same object is
    // refused twice but a different entry with the same name is accepted.
    if (entries.contains(entry))
      return false;
    entries.add(entry);
    return true;
  }

  public void setEntries(BuddyEntry[] list) {
    // Unlike addEntry this keeps duplicates from the array, and a null array throws after the list
    // has already been cleared.
    entries.clear();
    for (int i = 0; i < list.length; i++)
      entries.add(list[i]);
  }

  public void removeEntry(BuddyEntry entry) {
    entries.remove(entry);
  }

  public void removeEntries(BuddyEntry[] list) {
    for (int i = 0; i < list.length; i++)
      entries.remove(list[i]);
  }

  /*! Replace the entry with the same name by this one. */
  public void updateEntry(BuddyEntry buddy) {
    // Names are compared exactly, not normalized, so "Bob" and "bob" are different children; with
    // no match the buddy is appended.
    for (int i = 0; i < entries.size(); i++) {
      if (((BuddyEntry) entries.get(i)).getName().equals(buddy.getName())) {
        entries.set(i, buddy);
        return;
      }
    }
    entries.add(buddy);
  }

  /*! Take the status of the entries: the first one that is not offline. */
  public void refresh() {
    // Child order decides: children with codes OFFLINE, X, Y give this entry X, and its status
    // time stamp changes only if X differs from the current code.
    for (int i = 0; i < entries.size(); i++) {
      BuddyEntry e = (BuddyEntry) entries.get(i);
      if (e.getStatusCode() != OFFLINE) {
        setStatusCode(e.getStatusCode());
        return;
      }
    }
    // With no children the entry's own status is left as it is; when every child is offline it
    // becomes OFFLINE.
    if (!entries.isEmpty())
      setStatusCode(OFFLINE);
  }

  public String toString() {
    return getDisplayName();
  }
}
