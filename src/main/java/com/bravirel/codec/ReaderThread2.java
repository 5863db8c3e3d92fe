package com.bravirel.codec;

/**
 * Daemon thread that runs the processing of a channel
 */
public class ReaderThread2 extends Thread {
    private final Channel owner;

    public ReaderThread2(Channel owner) {
        this.owner = owner;
        setDaemon(true);
    }

    public void run() {
        Channel.process(owner);
    }
}
