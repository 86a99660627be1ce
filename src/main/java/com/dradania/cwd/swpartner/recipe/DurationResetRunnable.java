/*
 * Sets the fragment's shared pickerEnabled flag back to true when run, so any of the picker touch
 * listeners can open a dialog again.
 */
package com.dradania.cwd.swpartner.recipe;

class DurationResetRunnable implements Runnable {
    final DurationTouchListener touchListener;

    DurationResetRunnable(DurationTouchListener durationTouchListener) {
        touchListener = durationTouchListener;
    }

    @Override
    public void run() {
        touchListener.fragment.pickerEnabled = true;
    }
}
