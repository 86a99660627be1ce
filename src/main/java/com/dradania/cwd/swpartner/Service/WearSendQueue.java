/*
 * Wraps one single-thread executor that is created with the class and never shut down. A task that
 * blocks holds up every task queued after it, and an exception ends only that task.
 */
package com.dradania.cwd.swpartner.Service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The watch side's one background thread for what it sends to the phone and the settings it
 * applies in turn: tasks run one at a time, in the order queued.
 */
final class WearSendQueue {
    private static WearSendQueue instance = new WearSendQueue();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    static WearSendQueue getInstance() {
        return instance;
    }

    void execute(Runnable task) {
        executor.execute(task);
    }
}
