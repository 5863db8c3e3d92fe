/*
 * Checks that a notifyAll reaching a reader blocked in ResultHolder.getValue before any value is
 * set does not end its wait, so the reader returns only the value set afterwards.
 */
package com.bravirel.jbuddy.icq.impl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ResultHolderTest {
  @Test
  void aWakeupWithoutValueKeepsWaiting() throws Exception {
    ResultHolder holder = new ResultHolder(7);
    String[] got = new String[1];
    Thread reader = new Thread(() -> got[0] = holder.getValue());
    reader.start();
    while (reader.getState() != Thread.State.TIMED_WAITING)
      Thread.sleep(1);
    synchronized (holder) {
      holder.notifyAll();
    }
    Thread.sleep(50);
    holder.setValue("answer");
    reader.join(5000);
    assertEquals("answer", got[0]);
  }
}
