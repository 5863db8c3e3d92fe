package com.bravirel.config2;

import com.lotus.sametime.core.types.STObject;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Receives the result of one Sametime name lookup and hands it to the thread
 * that waits for it.
 */
public class ResolveHandler {
    private STObject[] result;
    private IOException error;
    private boolean done;

    public synchronized void resolved(STObject[] objects) {
        result = objects;
        done = true;
        notifyAll();
    }

    public synchronized void failed(IOException e) {
        error = e;
        done = true;
        notifyAll();
    }

    public synchronized STObject[] waitForResult(long timeout) throws IOException {
        long end = System.currentTimeMillis() + timeout;
        long left = timeout;
        while (!done && left > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                break;
            }
            left = end - System.currentTimeMillis();
        }
        if (error != null) {
            throw error;
        }
        if (!done) {
            throw new InterruptedIOException();
        }
        return result;
    }
}
