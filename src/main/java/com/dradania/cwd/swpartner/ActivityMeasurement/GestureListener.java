/*
 * Passes single taps to the settings screen, and selectTouchedDigit's result becomes the handled
 * flag.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The goal editor's taps: a tap on a digit selects it.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final MeasurementSettingsScreen screen;

    GestureListener(MeasurementSettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true claims the gesture; otherwise GestureDetector never reports the later
        // tap.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return screen.selectTouchedDigit(event);
    }
}
