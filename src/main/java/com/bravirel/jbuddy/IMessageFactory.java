package com.bravirel.jbuddy;

import com.bravirel.jbuddy.conference.IConference;
import com.bravirel.jbuddy.richcontent.RichContent;

/*!
 * @class IMessageFactory
 *
 * This class is responsible for constructing message objects.
 */
public final class IMessageFactory {

  private static final String[] strings = {
    // 00
    decryptString("".toCharArray()),
    // 01
    decryptString("".toCharArray()),
  };

  public IMessageFactory() throws InstantiationException {
    throw new InstantiationException(strings[0]);
  }

  /*!
   * This method is used to create a rich content IMessage to be sent over an IClient.
   *
   * @param type of supported message, IMessage.IM, _IM_OFFLINE, _AUTO_RESPONSE, _TYPING,
   *             _TYPING_OFF, _AUTH_ACCEPT, _AUTH_DECLINE, _AUTH_REQUEST, _WARNING, _ERROR
   * @param client the client to use for sending the message
   * @param recipient the screen name of the recipient
   * @param richContent the rich object for sending custom data across a connection
   * @returns IMessage
   * @return null if not a supported message type
   */
  public static IMessage factory(
    int type, IClient client, String recipient, RichContent richContent
  ) throws Exception {
    return isSupportedType(type) && client != null && recipient != null?
      RichMessage.create(client,type,recipient,richContent):
      null;
  }

  /*!
   * This method is used to create a text IMessage to be sent over an IClient.
   *
   * @param type of supported message, IMessage.IM, _IM_OFFLINE, _AUTO_RESPONSE, _TYPING,
   *             _TYPING_OFF, _AUTH_ACCEPT, _AUTH_DECLINE, _AUTH_REQUEST, _WARNING, _ERROR
   * @param client the client to use for sending the message
   * @param recipient the screen name of the recipient
   * @param textMessage the text content to send
   * @returns IMessage
   * @return null if not a supported message type
   */
  public static IMessage factory(
    int type, IClient client, String recipient, String textMessage
  ) throws Exception {
    return isSupportedType(type) && client != null && recipient != null?
      RichMessage.create(client,type,recipient,textMessage):
      null;
  }

  /*!
   * This method is used to create a rich content IMessage to be sent within an IConference.
   *
   * @param type of supported message, IMessage.IM, _IM_OFFLINE, _AUTO_RESPONSE, _TYPING,
   *             _TYPING_OFF, _AUTH_ACCEPT, _AUTH_DECLINE, _AUTH_REQUEST, _WARNING, _ERROR
   * @param conference preset recipients of the message
   * @param richContent the rich object for sending custom data across a connection
   * @returns IMessage
   * @return null if not a supported message type
   */
  public static IMessage factory(
    int type, IConference conference, RichContent richContent
  ) throws Exception {
    if(isSupportedType(type) && conference != null) {
      RichMessage message = RichMessage.create(conference.getClient(),type,strings[1],richContent);
      message.setClientName(conference.getClientName());
      return message;
    }
    else {
      return null;
    }
  }

  /*!
   * This method is used to create a text IMessage to be sent within an IConference.
   *
   * @param type of supported message, IMessage.IM, _IM_OFFLINE, _AUTO_RESPONSE, _TYPING,
   *             _TYPING_OFF, _AUTH_ACCEPT, _AUTH_DECLINE, _AUTH_REQUEST, _WARNING, _ERROR
   * @param conference preset recipients of the message
   * @param textMessage the text content to send
   * @returns IMessage
   * @return null if not a supported message type
   */
  public static IMessage factory(
    int type, IConference conference, String textMessage
  ) throws Exception {
    if(isSupportedType(type) && conference != null) {
      RichMessage message = RichMessage.create(conference.getClient(),type,strings[1],textMessage);
      message.setClientName(conference.getClientName());
      return message;
    }
    else {
      return null;
    }
  }

  private static boolean isSupportedType(int type) {
    switch(type) {
      case IMessage.IM:
      case IMessage.AUTO_RESPONSE:
      case IMessage.TYPING:
      case IMessage.TYPING_OFF:
      case IMessage.AUTH_ACCEPT:
      case IMessage.AUTH_DECLINE:
      case IMessage.AUTH_REQUEST:
      case IMessage.IM_OFFLINE:
      case IMessage.ERROR:
      case IMessage.WARNING:
        return true;
    }

    return false;
  }

  private static final String decryptString(char[] buffer) {
    for(
      int i = 0;
      i < buffer.length;
      ++i
    ) {
      int b;

      switch(i % 5) {
        case 0:
          b = 0x2b;

          break;

        case 1:
          b = 0x3b;

          break;

        case 2:
          b = 0x47;

          break;

        case 3:
          b = 0x2f;

          break;

        default:
          b = 0x06;

          break;
      }

      buffer[i] ^= b;
    }

    return new String(buffer).intern();
  }
}
