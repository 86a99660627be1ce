package com.dradania.cwd.swpartner.recipe;

/**
 * Re-enables picker taps; AltitudeTouchListener posts it 500 ms after opening a picker.
 */
class AltitudeResetRunnable implements Runnable {
    final AltitudeTouchListener touchListener;

    AltitudeResetRunnable(AltitudeTouchListener altitudeTouchListener) {
        touchListener = altitudeTouchListener;
    }

    @Override
    public void run() {
        touchListener.fragment.clickEnabled = true;
    }
}
