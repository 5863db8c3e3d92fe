package com.bravirel.jbuddy;

import java.util.Date;
import java.util.Properties;

/*!
 * @interface IBuddy
 *
 * This interface is implemented by classes that represent a buddy.
 */
public interface IBuddy {

  /*! This represents the offline status. */
  public final static int OFFLINE = 0;

  /*! This represents the online status. */
  public final static int ONLINE = 1;

  /*! This represents the away status. */
  public final static int AWAY = 2;

  /*! This represents the idle status. */
  public final static int IDLE = 3;

  /*! This represents the brb status. */
  public final static int BRB = 4;

  /*! This represents the On phone status. */
  public final static int ONPHONE = 5;

  /*! This represents the At Lunch status. */
  public final static int ATLUNCH = 6;

  /*! This represents the busy status. */
  public final static int BUSY = 7;

  /*! This represents the Not at home status. */
  public final static int NOT_AT_HOME = 8;

  /*! This represents the Not at desk status. */
  public final static int NOT_AT_DESK = 9;

  /*! This represents the status Not in office. */
  public final static int NOT_IN_OFFICE = 10;

  /*! This represents the on vacation status. */
  public final static int ON_VACATION = 11;

  /*! This represents the status Stepped out. */
  public final static int STEPPED_OUT = 12;

  /*! This represents a custom away message. */
  public final static int CUSTOM_AWAY = 13;

  /*! This represents the status Do not disturb. */
  public final static int DND = 14;

  /*! This represents the status Invisible. */
  public final static int INVISIBLE = 15;

  /*! This represents the N/A status. */
  public final static int NA = 16;

  /*! This represents the Occupied status. */
  public final static int OCCUPIED = 17;

  /*! This represents the Free To Chat status. */
  public final static int FREE_TO_CHAT = 18;

  /*!
   * Return the name assigned to the buddy.
   */
  public abstract String getName();

  /*!
   * Return the nick name for this buddy.
   */
  public abstract String getNickName();

  /*!
   * This method returns the group that this buddy belongs to.
   */
  public abstract String getGroup();

  /*!
   * Get the owner of this buddy.
   */
  public abstract String getOwner();

  /*!
   * Return the protocol used or handled by this buddy.
   */
  public abstract int getProtocol();

  /*!
   * Return the protocol as a string rather than the numeric value.
   */
  public abstract String getProtocolName();

  /*!
   * Return the status of this buddy.
   *
   * Valid return values are the status constants of this interface, such as IBuddy.ONLINE,
   * IBuddy.OFFLINE, IBuddy.AWAY, IBuddy.IDLE, IBuddy.BRB, IBuddy.ONPHONE, IBuddy.ATLUNCH,
   * and IBuddy.BUSY.
   */
  public abstract int getStatus();

  /*!
   * Return the status of the buddy as a string.
   */
  public abstract String getStatusAsString();

  /*!
   * Return how long the buddy has been idle.
   */
  public abstract int getIdleTime();

  /*!
   * Return whether the buddy is on a mobile wireless device (i.e. cell phone).
   *
   * @returns true if the buddy is on a cell phone, false otherwise.
   */
  public abstract boolean isMobile();

  /*!
   * Return a <code>Date</code> that identifies the time when the status started.
   */
  public abstract Date getStatusTimeStamp();

  /*!
   * Return a <code>Date</code> that identifies the time the buddy signed on.
   */
  public abstract Date getSignOnTimeStamp();

  /*!
   * This method returns the warning percent of this buddy.
   */
  public abstract int getWarningPercent();

  /*!
   * This method returns the custom away message for this buddy.
   */
  public abstract String getCustomAwayMessage();

  /*!
   * Get the properties that are known about this buddy.
   */
  public abstract Properties getProperties();

  /*!
   * Returns the property string associated with this buddy property key.
   *
   * @param key The property key.
   */
  public String getProperty(String key);
}
