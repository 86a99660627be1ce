/*
 * Writes true to the fragment's pickerEnabled field, the one lock shared by every picker row and
 * Save, so taps pass again.
 */
package com.dradania.cwd.swpartner.recipe;

/**
 * Re-enables picker taps; AltitudeTouchListener posts it 500 ms after opening a picker.
 */
class AltitudeFullResetRunnable implements Runnable {
    final AltitudeTouchListener touchListener;

    AltitudeFullResetRunnable(AltitudeTouchListener altitudeTouchListener) {
        touchListener = altitudeTouchListener;
    }

    @Override
    public void run() {
        touchListener.fragment.pickerEnabled = true;
    }
}
