// Stand-in for the ICQ transport library: receiver of the info packets other users send a server session.
package com.bravirel.core.codec.events;

public class InfoEventAdapter {
  public void infoReceived(InfoEvent event) {
  }
}
