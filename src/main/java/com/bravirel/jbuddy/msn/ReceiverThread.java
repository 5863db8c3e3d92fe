/*
 * Daemon thread that runs XmlLoader.runReceiver on its worker, so it cannot block JVM exit.
 */
package com.bravirel.jbuddy.msn;

public class ReceiverThread
extends Thread {

  private final XmlLoader worker;

  public ReceiverThread(XmlLoader worker) {
    this.worker = worker;
    setDaemon(true);
  }

  public void run() {
    XmlLoader.runReceiver(worker);
  }
}
