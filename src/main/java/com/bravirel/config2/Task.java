package com.bravirel.config2;

/** The gui functor under the name the worker uses, with its runner. */
public interface Task extends com.bravirel.gui.Task {
    static void execute(Task task) {
        task.perform();
    }
}
