package com.bravirel.gui;

/**
 * An empty functor type.
 */
public interface Callback2 {
    void invoke();
}
