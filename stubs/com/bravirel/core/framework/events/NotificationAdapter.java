// Stand-in for the messaging framework under the protocol-80 client: receiver of server notices.
package com.bravirel.core.framework.events;

public class NotificationAdapter {
  public void notificationReceived(NotificationEvent event) {
  }
}
