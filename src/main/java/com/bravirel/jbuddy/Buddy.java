package com.bravirel.jbuddy;

import java.util.Date;

/*!
 * @interface Buddy
 *
 * This interface is implemented by classes that represent a buddy.
 */
public interface Buddy extends IBuddy {

  /*! Type value for a contact. */
  public final static int TYPE_CONTACT = 100;

  /*! Type value for a group. */
  public final static int TYPE_GROUP = 101;

  /*! Type value for an entry. */
  public final static int TYPE_ENTRY = 102;

  /*! Type value for a list. */
  public final static int TYPE_LIST = 103;

  /*! This is the buddy key value. */
  public final static char KEY_BUDDY = 'b';

  /*! This is the protocol key value. */
  public final static char KEY_PROTOCOL = 'p';

  /*! This is the display name key value. */
  public final static char KEY_DISPLAY = 'd';

  /*! This is the icon key value. */
  public final static char KEY_ICON = 'i';

  /*! This is the resource key value. */
  public final static char KEY_RESOURCE = 'r';

  /*!
   * Return the type of account the buddy has.
   */
  public abstract int getAccountType();

  /*!
   * Set the type of account the buddy has.
   *
   * @param accountType The account type.
   */
  public abstract void setAccountType(int accountType);

  /*!
   * Get the flags for this buddy.
   */
  public abstract int getFlags();

  /*!
   * Set the flags for this buddy.
   *
   * @param flags The new flags.
   */
  public abstract void setFlags(int flags);

  /*!
   * Get the status code of this buddy.
   */
  public abstract int getStatusCode();

  /*!
   * This method is used to reset the buddy.
   */
  public abstract void reset();

  /*!
   * Set the sequence number of this buddy.
   *
   * @param sequence The new sequence number.
   */
  public abstract void setSequence(int sequence);

  /*!
   * Set the nick name of this buddy.
   *
   * @param nick The nickname to store.
   */
  public abstract void setNickName(String nick);

  /*!
   * Set whether or not the buddy is on a mobile wireless device (i.e. cell phone).
   *
   * @param b true if the buddy is on a cell phone, false otherwise.
   */
  public abstract void setMobile(boolean b);

  /*!
   * Get the sequence number of this buddy.
   */
  public abstract int getSequence();

  /*!
   * Set the protocol of this buddy.
   *
   * @param protocol The protocol for this buddy.
   */
  public abstract void setProtocol(int protocol);

  /*!
   * Get the icon code for this buddy.
   */
  public abstract char getIconCode();

  /*!
   * Set the icon code for this buddy.
   */
  public abstract void setIconCode(char c);

  /*!
   * Set the group that the buddy is part of.
   *
   * @param group The name of the group.
   */
  public abstract void setGroup(String group);

  /*!
   * Set the owner of this buddy.
   *
   * @param owner The name of the owner of this buddy.
   */
  public abstract void setOwner(String owner);

  /*!
   * Set the buddies idle time.
   *
   * @param idle The idle time of the buddy.
   */
  public abstract void setIdleTime(int idle);

  /*!
   * Set the time the status was started.
   *
   * @param d a <code>Date</code> corresponding to when the status started.
   */
  public abstract void setStatusTimeStamp(Date d);

  /*!
   * Set the status of the buddy.
   *
   * @param status The status of this buddy.
   */
  public abstract void setStatusCode(int status);

  /*!
   * Set the time stamp for this buddy.
   *
   * @param timeStamp The time stamp information for this buddy.
   */
  public abstract void setTimestamp(long timeStamp);

  /*!
   * Return the timestamp containing when the buddy was last active.
   */
  public abstract Date getLastActive();

  /*!
   * Set the timestamp for when the buddy was last active.
   *
   * @param date The date this user was last active.
   */
  public abstract void setLastActive(Date date);

  /*!
   * Set the warning percent of this buddy.
   *
   * @param warningPercent The new warning percent.
   */
  public abstract void setWarningPercent(int warningPercent);

  /*!
   * Get all the entries for this buddy.
   */
  public abstract BuddyEntry[] getEntries();

  /*!
   * This method is used to return the name that is used for display.
   */
  public String getDisplayName();

  /*!
   * Set the sign on time stamp for this buddy.
   *
   * @param d a <code>Date</code> corresponding to the time when the user signed on.
   */
  public abstract void setSignOnTimeStamp(Date d);

  /*!
   * This gets the comment attached to this buddy.
   */
  public String getComment();

  /*!
   * This method is used to add an entry to this buddy.
   *
   * @param entry The entry we want to add to this buddies list.
   */
  public abstract boolean addEntry(BuddyEntry entry);

  /*!
   * Set the entries for this buddy.
   *
   * @param entries The array of entries we want to replace with this buddies currently stored
   *                array.
   */
  public abstract void setEntries(BuddyEntry[] entries);

  /*!
   * This method removes an entry from this buddy.
   *
   * @param entry The entry we want to remove from this entries list.
   */
  public abstract void removeEntry(BuddyEntry entry);

  /*!
   * This method is used to remove the entries passed in the array from this buddy.
   *
   * @param entries The array of entries we want to remove from this buddies list.
   */
  public abstract void removeEntries(BuddyEntry[] entries);

  /*!
   * This method updates an entry in the entry list.
   *
   * @param buddy The entry we want to update.
   */
  public abstract void updateEntry(BuddyEntry buddy);

  /*!
   * This method refreshes this buddy.
   */
  public abstract void refresh();
}
