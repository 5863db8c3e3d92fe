// Stand-in for the gateway wire layer's callback interface: GatewayConnection calls it for each
// event that the in-process gateway (see GatewayConnection) sends to a connection.
package com.bravirel.protocol.gateway;

import java.util.List;

public interface ElementHandler {

  void onListUpdate(GatewayConnection connection, String name, List list);

  void onListRemove(GatewayConnection connection, String name, List list);

  void onNameChange(GatewayConnection connection, String name, String newName);

  void onConferenceMessage(GatewayConnection connection, String conferenceId, String sender, String text);

  // an invitation: room id, inviting user, room name, message
  void onConferenceJoin(GatewayConnection connection, String conferenceId, String from, String room, String message);

  // this connection is in the room now: room id, room name
  void onConferenceLeave(GatewayConnection connection, String conferenceId, String conferenceName);

  void onConferenceClose(GatewayConnection connection, String conferenceId);

  // members came in (flag true) or went out (false)
  void onConferenceMembers(GatewayConnection connection, String conferenceId, boolean flag, List list);

  void onError(GatewayConnection connection, GatewayError error);

  void onException(GatewayConnection connection, Exception exception);

  void onStatusList(GatewayConnection connection, GatewayStatus status, List list);

  // warning level, warning user ("" when anonymous), anonymous
  void onCode(GatewayConnection connection, int code, String text, boolean flag);

  // an instant message: sender, text, auto response
  void onFlagged(GatewayConnection connection, String name, String value, boolean flag);

  void onObject(GatewayConnection connection, String name, GatewayObject object);

  void onIgnored(GatewayConnection connection, String name);

  void onToggle(String name, boolean flag);

  void onText(GatewayConnection connection, String text);

  void onInfo(GatewayConnection connection, ParseOptions options);

  void onFeature(GatewayConnection connection, String name, GatewayFeature feature);
}
