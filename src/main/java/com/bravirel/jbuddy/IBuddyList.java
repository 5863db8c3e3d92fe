package com.bravirel.jbuddy;

import java.io.IOException;
import java.util.Enumeration;

/*!
 * @interface IBuddyList
 *
 */
public interface IBuddyList {

  /*! DENY_ALL is for a list that explicitly denies all */
  public static final int DENY_ALL = 0;

  /*! PERMIT_ALL is for a list that explicitly allows all */
  public static final int PERMIT_ALL = 1;

  /*! PERMIT_SOME explicitly permits contacts */
  public static final int PERMIT_SOME = 2;

  /*! DENY_SOME explicitly denies contacts */
  public static final int DENY_SOME = 3;

  /*! IGNORE_IN_LIST will ignore members of an explicitly declared list */
  public static final int IGNORE_IN_LIST = 4;

  /*! IGNORE_NOT_IN_LIST will ignore all others who are not members of an explicitly
      declared list */
  public static final int IGNORE_NOT_IN_LIST = 5;

  /*! BUDDY_LIST is a standard buddy list */
  public static final int BUDDY_LIST = 1;

  /*! PERMIT_LIST is a list containing contacts who we will always permit */
  public static final int PERMIT_LIST = 2;

  /*! DENY_LIST is a list containing contacts who we will always deny */
  public static final int DENY_LIST = 3;

  /*! REVERSE_LIST is a list containing contacts who have us on their lists */
  public static final int REVERSE_LIST = 4;

  /*!
   * Return the type of list this is.
   */
  public abstract int getListType();

  /*! This is an accessor for the version of the list. */
  public abstract int getVersion();

  /*! This is a mutator which is used to set the version number for the list */
  public abstract void setVersion(int version);

  /*!
   * This method is used to return the name of this list.
   */
  public abstract String getName();

  /*!
   * This method is used to set the name for this particular buddy list
   *
   * @param name The name this list will be referred to.
   */
  public abstract void setName(String name);

  /*!
   * This method is used to add a buddy to a group.
   *
   * @param buddyName The name of the buddy to add.
   * @param groupName The group we are trying to add this buddy to.
   * @param alias The alias for this buddy
   */
  public abstract boolean addBuddyToList(String buddyName, String groupName, String alias);

  /*!
   * Get the number of groups that the specified buddy belongs to.
   */
  public abstract int getGroupCountForBuddyName(String buddyName);

  /*!
   * This method will return an enumeration of all the groups for this screen name.
   *
   * @param screenName
   */
  public abstract Enumeration getAllGroupsForBuddy(String screenName);
  
  /*!
   * This method will return an enumeration of all the groups for this buddy.
   *
   * @param buddy
   */
  public abstract Enumeration getAllGroupsForBuddy(IBuddy buddy);

  /**
   * Return all the currently known buddies in this list.
   */
  public IBuddy[] getBuddies();

  /*!
   * Return the buddies that are in the specified group.
   *
   * @param group The name of the group to return.
   */
  public abstract Enumeration getBuddiesInGroup(String group);

  /*!
   * Return the specified buddy that is a member of the group passed into this method.
   *
   * @param group The group to search for this buddy.
   * @param screenName The name of the buddy we are looking to return.
   */
  public abstract IBuddy getBuddyInGroup(String group, String screenName);

  /*!
   * Return the groups stored in this list.
   */
  public abstract Enumeration getListOfGroups();

  /*!
   * This method simply returns the number of buddies in the group passed in.
   *
   * @param groupName The group we want to count the buddies in.
   */
  public abstract int getNumberOfBuddiesInGroup(String groupName);

  /*!
   * This method will return the number of groups in the list.
   */
  public abstract int getNumberOfGroups();

  /*!
   * This method will return the total number of buddies in this list.
   */
  public abstract int getTotalNumberOfBuddiesInList();

  /*!
   * This method will add a new group to the buddy list.
   *
   * @param buddyGroupName The name of the new buddy group we are going to add.
   */
  public abstract boolean addBuddyGroup(String buddyGroupName) throws IOException;

  /*!
   * This method is used to remove a buddy group.
   *
   * @param groupName The name of the buddy group we want to remove.
   */
  public abstract boolean removeBuddyGroup(String groupName) throws IOException;

  /*!
   * This method is used to rename a buddy group.
   *
   * @param oldName The name we want to change.
   * @param newName The name we want to change it to.
   */
  public abstract boolean renameBuddyGroup(String oldName, String newName) throws IOException;
}
