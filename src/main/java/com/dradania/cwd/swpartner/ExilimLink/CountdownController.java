/*
 * Runs a countdown on a java.util.Timer. start() schedules one CountdownTimerTask after
 * intervalMillis, and each tick that still has a step reports it and calls start() again, so the
 * ticks chain one Timer after another. Ticks act only while running is true, and reset() puts
 * stepIndex back so the next countdown starts from the top.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The motion-shutter countdown: from steps[stepIndex] down to the first step, one tick each
 * intervalMillis, then the trigger (CountdownTimerTask).
 */
class CountdownController
{
    final MainActivity activity;

    final CameraCallbackHolder callbacks;

    Timer timer;

    TimerTask timerTask;

    final int[] steps = { 1, 2, 3 };

    /**
     * This starts at the last index, so with steps {1, 2, 3} the count reads 3, 2, 1.
     */
    int stepIndex = steps.length - 1;

    /**
     * With three steps the trigger comes four intervals after start(): the first three ticks count
     * and the fourth triggers.
     */
    long intervalMillis = 1000L;

    boolean running = false;

    CountdownController(MainActivity activity, CameraCallbackHolder callbacks)
    {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    /** Schedules the next tick. */
    void start()
    {
        // Any pending Timer is cancelled first, so this controller keeps at most one scheduled
        // tick.
        cancelTimer();
        timer = new Timer();
        timerTask = new CountdownTimerTask(this, (byte) 0);
        timer.schedule(timerTask, intervalMillis);
    }

    void cancelTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    void reset()
    {
        stepIndex = steps.length - 1;
    }
}
