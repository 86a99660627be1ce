/*
 * Sets the activity's errorView to GONE when run, whatever its current visibility.
 */
package com.dradania.cwd.swpartner.FieldTool;

import android.view.View;

/** Hides the error overlay when its time is up. */
class HideErrorRunnable implements Runnable {
    final MainActivity activity;

    HideErrorRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.errorView.setVisibility(View.GONE);
    }
}
