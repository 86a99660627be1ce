// Stand-in for Play services' Tasks: waiting for a Task and making finished ones (see README "Stand-ins").
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {
    private Tasks() {
    }

    /** Blocks the calling (worker) thread until the task completes; ExecutionException if it failed. */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        // Unlike Play services, this does not throw when called on the main thread.
        impl(task).awaitComplete(-1);
        return outcome(task);
    }

    /** As await(task), giving up with TimeoutException after the given time. */
    public static <TResult> TResult await(Task<TResult> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        if (!impl(task).awaitComplete(Math.max(0, unit.toNanos(timeout)))) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        return outcome(task);
    }

    /** A task that has already succeeded with the given result. */
    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<TResult>();
        source.setResult(result);
        return source.getTask();
    }

    private static TaskCompletionSource.TaskImpl<?> impl(Task<?> task) {
        if (task == null) {
            throw new NullPointerException("Task must not be null");
        }
        // Any Task not made by TaskCompletionSource fails this cast; Play services awaits any
        // Task.
        return (TaskCompletionSource.TaskImpl<?>) task;
    }

    private static <TResult> TResult outcome(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }
}
