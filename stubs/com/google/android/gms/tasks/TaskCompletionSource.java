// Stand-in for Play services' TaskCompletionSource: makes a Task and completes it later (see README "Stand-ins").
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Creates one Task and completes it once, with either a result or a failure. Completing wakes the
 * threads blocked in awaitComplete and posts each waiting listener to the main looper, in the
 * order the listeners were added. A listener added after completion is posted at once.
 */
public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<TResult>();

    public Task<TResult> getTask() {
        return task;
    }

    /** Completes the task with a result; IllegalStateException if it is already complete. */
    public void setResult(TResult result) {
        // Unlike Play services, this stub has no trySetResult or trySetException, so a second
        // completion always throws.
        task.complete(result, null);
    }

    /** Fails the task; IllegalStateException if it is already complete. */
    public void setException(Exception e) {
        if (e == null) {
            throw new NullPointerException("Exception must not be null");
        }
        task.complete(null, e);
    }

    static final class TaskImpl<TResult> extends Task<TResult> {
        private final Object lock = new Object();
        private final List<Runnable> waiting = new ArrayList<Runnable>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        void complete(TResult value, Exception failure) {
            List<Runnable> toRun;
            synchronized (lock) {
                if (complete) {
                    throw new IllegalStateException("Task is already complete");
                }
                complete = true;
                result = value;
                exception = failure;
                toRun = new ArrayList<Runnable>(waiting);
                waiting.clear();
                lock.notifyAll();
            }
            for (Runnable r : toRun) {
                post(r);
            }
        }

        /** Blocks until complete; false if the time ran out (timeoutNanos < 0 waits without limit). */
        boolean awaitComplete(long timeoutNanos) throws InterruptedException {
            long deadline = System.nanoTime() + timeoutNanos;
            synchronized (lock) {
                while (!complete) {
                    if (timeoutNanos < 0) {
                        lock.wait();
                    } else {
                        long left = deadline - System.nanoTime();
                        if (left <= 0) {
                            return false;
                        }
                        TimeUnit.NANOSECONDS.timedWait(lock, left);
                    }
                }
                return true;
            }
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        /** Runs r on the main looper once the task is complete. */
        private void whenComplete(Runnable r) {
            synchronized (lock) {
                if (!complete) {
                    waiting.add(r);
                    return;
                }
            }
            post(r);
        }

        @Override
        public boolean isComplete() {
            synchronized (lock) {
                return complete;
            }
        }

        @Override
        public boolean isSuccessful() {
            synchronized (lock) {
                return complete && exception == null;
            }
        }

        @Override
        public TResult getResult() {
            synchronized (lock) {
                if (!complete) {
                    throw new IllegalStateException("Task is not yet complete");
                }
                if (exception != null) {
                    throw new RuntimeExecutionException(exception);
                }
                return result;
            }
        }

        @Override
        public Exception getException() {
            synchronized (lock) {
                return exception;
            }
        }

        @Override
        public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
            whenComplete(new Runnable() {
                @Override
                public void run() {
                    if (isSuccessful()) {
                        listener.onSuccess(getResult());
                    }
                }
            });
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
            whenComplete(new Runnable() {
                @Override
                public void run() {
                    Exception e = getException();
                    if (e != null) {
                        listener.onFailure(e);
                    }
                }
            });
            return this;
        }
    }
}
