/*
 * Daemon thread that runs XmlLoader.runSender on its worker, so it cannot block JVM exit.
 */
package com.bravirel.jbuddy.msn;

public class SenderThread
extends Thread {

  private final XmlLoader worker;

  public SenderThread(XmlLoader worker) {
    this.worker = worker;
    setDaemon(true);
  }

  public void run() {
    XmlLoader.runSender(worker);
  }
}
