/*
 * A restartable repeating timer on a main-looper handler. Every restart drops any pending tick
 * before scheduling the first tick again.
 */
package com.dradania.cwd.swpartner.FieldTool.service;

import android.os.Handler;
import android.os.Looper;

/** Runs its listener on the main thread delay ms after the last restart, then every interval ms, until stopped. */
public class LongPressTimer {
    final long delay;
    final long interval;
    final Runnable listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted before the listener runs, so a stop() or restart() called
            // inside the listener still removes or replaces it.
            handler.postDelayed(this, interval);
            listener.run();
        }
    };

    public LongPressTimer(long delay, long interval, Runnable listener) {
        this.delay = delay;
        this.interval = interval;
        this.listener = listener;
    }

    public void restart() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, delay);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
