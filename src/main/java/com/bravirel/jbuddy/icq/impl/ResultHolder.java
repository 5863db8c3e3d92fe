/*
 * Hands one string from one thread to another, tagged with a number. A caller of getValue blocks
 * until another thread calls setValue or ten seconds pass.
 */
package com.bravirel.jbuddy.icq.impl;

public class ResultHolder {

    private String value;

    private int number;

    public ResultHolder(int number) {
        this.number = number;
    }

    public synchronized String getValue() {
        // Waits 10,000 ms in total. Each pass recomputes the time left, so a spurious wakeup does
        // not restart the wait. On timeout or interrupt it returns whatever value is held,
        // possibly null, and an interrupt re-sets the thread's flag.
        long end = System.currentTimeMillis() + 10000;
        long left;
        while (value == null && (left = end - System.currentTimeMillis()) > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return value;
    }

    /**
     * Setting null leaves waiting callers blocked until their deadline.
     */
    public synchronized void setValue(String value) {
        this.value = value;
        notifyAll();
    }

    public int getNumber() {
        return number;
    }
}
