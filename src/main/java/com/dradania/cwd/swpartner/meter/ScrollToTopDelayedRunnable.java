/*
 * Posted by refreshTideList at the top level to scroll tideScroll back to its start.
 */
package com.dradania.cwd.swpartner.meter;

import android.view.View;

class ScrollToTopDelayedRunnable implements Runnable {

    final TideSettingFragment owner;

    ScrollToTopDelayedRunnable(TideSettingFragment panel) {
        owner = panel;
    }

    public void run() {
        owner.tideScroll.fullScroll(View.FOCUS_UP);
    }
}
