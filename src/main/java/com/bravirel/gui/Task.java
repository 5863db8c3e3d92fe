package com.bravirel.gui;

/**
 * An empty functor type.
 */
public interface Task {
    void perform();
}
