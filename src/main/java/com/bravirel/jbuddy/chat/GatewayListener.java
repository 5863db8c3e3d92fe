/*
 * Relays gateway protocol callbacks to a single BaseChatSession. Session-wide events (lists, name
 * changes, errors, status, text, features) go straight to the owner's matching method. Conference
 * events first look up the ChatConference in the owner's conferenceManager and then call that
 * conference. The connection argument is ignored throughout, so one listener serves exactly one
 * session.
 */
package com.bravirel.jbuddy.chat;

import com.bravirel.protocol.gateway.ElementHandler;
import com.bravirel.protocol.gateway.GatewayConnection;
import com.bravirel.protocol.gateway.GatewayError;
import com.bravirel.protocol.gateway.GatewayFeature;
import com.bravirel.protocol.gateway.GatewayObject;
import com.bravirel.protocol.gateway.GatewayStatus;
import com.bravirel.protocol.gateway.ParseOptions;

import java.util.List;

class GatewayListener
  implements ElementHandler
{
  /**
   * Receiver of every forwarded callback; set once in the constructor.
   */
  BaseChatSession owner;

  GatewayListener(BaseChatSession session)
  {
    owner = session;
  }

  public void onListUpdate(GatewayConnection connection, String name, List list)
  {
    owner.listUpdated(name, list);
  }

  public void onListRemove(GatewayConnection connection, String name, List list)
  {
    owner.listRemoved(name, list);
  }

  public void onNameChange(GatewayConnection connection, String name, String newName)
  {
    owner.nameChanged(name, newName);
  }

  /**
   * Looks the conference up by id. Unless announceLines is set, an unknown id makes the call
   * return without doing anything.
   */
  public void onConferenceMessage(GatewayConnection connection, String conferenceId, String sender, String text)
  {
    ChatConference conference = owner.conferenceManager.findConference(conferenceId);
    do {
      if (BaseChatSession.announceLines)
        break;
      if (conference == null) {
        return;
      }
      break;
    }while (false);
    conference.messageArrived(sender, text);
  }

  /**
   * Join notices go to the manager's invited method rather than to an existing conference, with
   * the room first and the id second.
   */
  public void onConferenceJoin(GatewayConnection connection, String conferenceId, String from, String room, String message)
  {
    owner.conferenceManager.invited(room, conferenceId, from, message);
  }

  /**
   * Unlike the other conference callbacks, this one looks the conference up by name through
   * getConference and casts the result. It then calls joined with both the id and the name.
   */
  public void onConferenceLeave(GatewayConnection connection, String conferenceId, String conferenceName)
  {
    ChatConference conference = (ChatConference)owner.conferenceManager.getConference(conferenceName);
    do {
      if (BaseChatSession.announceLines)
        break;
      if (conference == null) {
        return;
      }
      break;
    }while (false);
    conference.joined(conferenceId, conferenceName);
  }

  public void onConferenceClose(GatewayConnection connection, String conferenceId) {
    // Same lookup-and-return-if-absent pattern as onConferenceMessage, ending in closed().
    ChatConference conference = owner.conferenceManager.findConference(conferenceId);
    do {
      if (BaseChatSession.announceLines)
        break;
      if (conference == null) {
        return;
      }
      break;
    }while (false);
    conference.closed();
  }

  public void onConferenceMembers(GatewayConnection connection, String conferenceId, boolean flag, List list)
  {
    // The boolean and the member list are passed unchanged to membersChanged.
    ChatConference conference = owner.conferenceManager.findConference(conferenceId);
    do {
      if (BaseChatSession.announceLines)
        break;
      if (conference == null) {
        return;
      }
      break;
    }while (false);
    conference.membersChanged(flag, list);
  }

  public void onError(GatewayConnection connection, GatewayError error)
  {
    owner.errorReceived(error);
  }

  public void onException(GatewayConnection connection, Exception exception)
  {
    owner.exceptionOccurred(exception);
  }

  public void onStatusList(GatewayConnection connection, GatewayStatus status, List list)
  {
    owner.statusListReceived(status, list);
  }

  /**
   * Numeric code events are reported to the owner as warnings.
   */
  public void onCode(GatewayConnection connection, int code, String text, boolean flag)
  {
    owner.warningReceived(code, text, flag);
  }

  /**
   * Flagged name/value events are delivered to the owner as instant messages.
   */
  public void onFlagged(GatewayConnection connection, String name, String value, boolean flag)
  {
    owner.imReceived(name, value, flag);
  }

  public void onObject(GatewayConnection connection, String name, GatewayObject object)
  {
    owner.objectReceived(name, object);
  }

  /**
   * Intentionally no-op; ignored-name notifications are dropped.
   */
  public void onIgnored(GatewayConnection connection, String name)
  {
  }

  /**
   * The only callback without a connection parameter; it forwards name and flag as they are.
   */
  public void onToggle(String name, boolean flag)
  {
    owner.toggled(name, flag);
  }

  public void onText(GatewayConnection connection, String text)
  {
    owner.textReceived(text);
  }

  public void onInfo(GatewayConnection connection, ParseOptions options)
  {
    owner.infoReceived(options);
  }

  public void onFeature(GatewayConnection connection, String name, GatewayFeature feature)
  {
    owner.featureReceived(name, feature);
  }
}
