/*
 * Gesture callbacks for the unsupported-device message that finish its screen on a single tap.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap on the unsupported-device message closes it.
 */
class UnsupportedGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final NonSupportedDeviceMessageScreen screen;

    UnsupportedGestureListener(NonSupportedDeviceMessageScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Claiming the down event is needed for the detector to report the later tap-up.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        screen.finish();
        return true;
    }
}
