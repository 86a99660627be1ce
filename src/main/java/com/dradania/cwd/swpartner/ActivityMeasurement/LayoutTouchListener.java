/*
 * Forwards touches to the settings screen's GestureDetector only while the measurement service is
 * bound. Before that every touch counts as unhandled, so no digit can be picked.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.view.MotionEvent;
import android.view.View;

/**
 * The goal editor's touches, to its gesture detector.
 */
class LayoutTouchListener implements View.OnTouchListener {
    private final MeasurementSettingsScreen screen;

    LayoutTouchListener(MeasurementSettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return screen.service != null && screen.gestureDetector.onTouchEvent(event);
    }
}
