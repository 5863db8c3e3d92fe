package com.bravirel.config2;

/**
 * Bounded first-in first-out queue for the logger's writer thread. A full
 * queue drops its oldest entry; dequeue returns null when empty.
 */
public class MessageQueue {
    private Object[] items;
    private int head;
    private int count;

    public MessageQueue(int capacity) {
        items = new Object[capacity];
    }

    public synchronized boolean isEmpty() {
        return count == 0;
    }

    public synchronized void enqueue(Object o) {
        if (count == items.length) {
            dequeue();
        }
        items[(head + count++) % items.length] = o;
    }

    public synchronized Object dequeue() {
        if (count == 0) {
            return null;
        }
        Object o = items[head];
        items[head] = null;
        head = (head + 1) % items.length;
        count--;
        return o;
    }
}
