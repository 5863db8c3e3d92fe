package com.bravirel.config2;

public class WorkerThread extends Thread {
    private final Task task;

    public WorkerThread(final Task task) {
        this.task = task;
        this.setDaemon(true);
    }

    @Override
    public void run() {
        Task.execute(task);
    }
}
