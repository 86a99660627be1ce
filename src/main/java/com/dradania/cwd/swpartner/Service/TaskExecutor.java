/*
 * Process-wide executors for the service tasks. submit runs tasks on a pool of 20 threads, so they
 * can overlap and finish in any order, and submitSerial runs tasks one at a time in submission
 * order.
 */
package com.dradania.cwd.swpartner.Service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class TaskExecutor {
	private ScheduledThreadPoolExecutor scheduledExecutor;
	private ExecutorService singleExecutor;
	
    private static TaskExecutor instance = new TaskExecutor();

    private TaskExecutor() {
    	// With 20 core threads and an unbounded queue, at most 20 tasks run at once and the rest
    	// wait.
    	this.scheduledExecutor = new ScheduledThreadPoolExecutor(20);
    	this.singleExecutor	 = Executors.newSingleThreadScheduledExecutor();
    }

    public static TaskExecutor getInstance() {
        return TaskExecutor.instance;
    }

    /**
     * An exception thrown by a task is kept in the returned Future and is not reported unless get
     * is called.
     */
    public Future submit(Runnable task) {
    	return this.scheduledExecutor.submit(task);
    }

    public Future submitSerial(Runnable task) {
    	return this.singleExecutor.submit(task);
    }
}
