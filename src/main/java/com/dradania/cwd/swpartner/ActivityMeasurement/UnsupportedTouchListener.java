/*
 * Forwards every touch on the unsupported-device message to that screen's gesture detector.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.view.MotionEvent;
import android.view.View;

/**
 * The unsupported-device message's touches, to its gesture detector.
 */
class UnsupportedTouchListener implements View.OnTouchListener {
    private final NonSupportedDeviceMessageScreen screen;

    UnsupportedTouchListener(NonSupportedDeviceMessageScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning the detector's result marks the touch as consumed whenever a gesture handled
        // it.
        return screen.gestureDetector.onTouchEvent(event);
    }
}
