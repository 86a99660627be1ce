/*
 * Closes the GPS message screen when a finger lifts.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the GPS message closes it.
 */
class GpsTouchListener implements View.OnTouchListener {
    private final GpsDisconnectedMessageScreen screen;

    GpsTouchListener(GpsDisconnectedMessageScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            screen.finish();
        }
        // Returns true for down and move too, so the view keeps receiving the sequence up to its
        // ACTION_UP.
        return true;
    }
}
