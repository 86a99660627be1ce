// Stand-in for Play services' PendingResults: PendingResults whose result is already known (see README "Stand-ins").
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public final class PendingResults {
    private PendingResults() {
    }

    public static <R extends Result> PendingResult<R> immediatePendingResult(final R result) {
        return new PendingResult<R>() {
            // Returns on any thread, repeatedly; Play services' await throws on the main thread or
            // once consumed.
            @Override
            public R await() {
                return result;
            }

            @Override
            public R await(long time, TimeUnit units) {
                return result;
            }

            @Override
            public void setResultCallback(final ResultCallback<? super R> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        };
    }
}
