package com.bravirel.jbuddy;

import com.bravirel.jbuddy.richcontent.RichContent;

import java.util.Date;

/*!
 * @interface IMessage
 *
 * All messages implement this interface.
 */
public interface IMessage {

  /*! This is an IM message. */
  public static final int IM  = 0x00000000;

  /*! This is a message to an IM User that is Offline. */
  public static final int IM_OFFLINE = 0x00000001;

  /*! This is an Auto Response. */
  public static final int AUTO_RESPONSE = 0x00000002;

  /*! Message reflects a typing notification */
  public static final int TYPING = 0x0000000a;

  /*! Message reflects a turn off typing notification */
  public static final int TYPING_OFF = 0x0000000b;
  
  /*! Message reflects a custom away message */
  public static final int CUSTOM_AWAY = 0x00000014;

  public static final int AUTH_ACCEPT = 0x00000005;
  public static final int AUTH_DECLINE = 0x00000006;
  public static final int AUTH_REQUEST = 0x00000007;
  public static final int AUTH_REPLY = 0x00000004;  

  /*! This is a warning notification. */
  public static final int WARNING = 0x00000062;

  /*! This is an error response of some type or other. */
  public static final int ERROR = 0x00000063;

  /*!
   * Return the integer type associated with this message.
   */
  public abstract int getType();

  /*!
   * Get the sender of this message.
   */
  public abstract String getSender();

  /*!
   * Get the receiver of this message.
   */
  public abstract String getRecipient();

  /*!
   * Get the message text.
   */
  public abstract String getMessage();

  /*!
   * Get the message rich content.
   */
  public abstract RichContent getRichContent() throws Exception;

  /*!
  * Get the timestamp of this message.
  */
  public abstract Date getTimeStamp();

  /*!
   * Answers whether or not this message is an auto-response.
   *
   * @return true if this message was an auto-response.
   *         false for any other reason.
   */
  public abstract boolean isAutoResponse();

  public abstract int getSeqNum();
}
