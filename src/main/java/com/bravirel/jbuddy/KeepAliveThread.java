/*
 * Daemon thread that sleeps for the handler's interval and then asks the handler to send a
 * keep-alive, looping until running is cleared or the thread is interrupted.
 */
package com.bravirel.jbuddy;

class KeepAliveThread extends Thread {
  private final KeepAliveHandler handler;

  volatile boolean running;

  KeepAliveThread(KeepAliveHandler handler) {
    this.handler = handler;
    running = true;
    setDaemon(true);
  }

  public void run() {
    while (running) {
      try {
        sleep(handler.getInterval());
      } catch (InterruptedException ie) {
        break;
      }
      handler.sendKeepAlive();
    }
  }

}
