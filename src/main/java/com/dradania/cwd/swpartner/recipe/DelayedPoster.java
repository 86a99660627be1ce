/*
 * Timer task that hands the label-scaling work to the given Handler, so TextScaleRunnable runs on
 * that handler's thread rather than the timer thread.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;

import java.util.TimerTask;

class DelayedPoster extends TimerTask {
    final NowCardFragment owner;
    final Handler handler;

    DelayedPoster(NowCardFragment fragment, Handler h) {
        super();
        owner = fragment;
        handler = h;
    }

    @Override
    public void run() {
        handler.post(new TextScaleRunnable(this));
    }
}
