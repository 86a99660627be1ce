/*
 * Posted by onActivityCreated at the top level to scroll tideScroll back to its start.
 */
package com.dradania.cwd.swpartner.meter;

import android.view.View;

class ScrollToTopRunnable implements Runnable {

    final TideSettingFragment owner;

    ScrollToTopRunnable(TideSettingFragment panel) {
        owner = panel;
    }

    public void run() {
        owner.tideScroll.fullScroll(View.FOCUS_UP);
    }
}
