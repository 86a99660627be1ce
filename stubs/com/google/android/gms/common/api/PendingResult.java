// Stand-in for Play services' PendingResult: a result to wait for or to get by callback (see README "Stand-ins").
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/**
 * Unlike Play services' PendingResult, this stub has no cancel or isCanceled.
 */
public abstract class PendingResult<R extends Result> {
    /** Blocks until the result is ready. */
    public abstract R await();

    /** Blocks until the result is ready or the time runs out. */
    public abstract R await(long time, TimeUnit units);

    /** The callback gets the result on the main looper. */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
