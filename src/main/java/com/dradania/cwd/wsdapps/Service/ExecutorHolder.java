/*
 * Keeps one process-wide pool that callers reach through getInstance and hand Runnables to through
 * submit, getting back each task's Future.
 */
package com.dradania.cwd.wsdapps.Service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class ExecutorHolder {
    private static ExecutorHolder INSTANCE = new ExecutorHolder();

    private ScheduledThreadPoolExecutor scheduler;
    private ExecutorService executor;

    private ExecutorHolder() {
        scheduler = null;
        executor = null;
        // A ScheduledThreadPoolExecutor runs at most its 20 core threads, so tasks beyond that
        // wait in its queue.
        scheduler = new ScheduledThreadPoolExecutor(20);
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    public static ExecutorHolder getInstance() {
        return INSTANCE;
    }

    public Future submit(Runnable task) {
        return scheduler.submit(task);
    }
}
