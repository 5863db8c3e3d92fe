package com.bravirel.io;

/** The kind of payload a peer connection carries, by name. */
public class Protocol {
    private final String name;

    public Protocol(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
