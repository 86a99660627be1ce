/*
 * Sets the fragment's shared pickerEnabled flag back to true when run, so a picker dialog can open
 * again.
 */
package com.dradania.cwd.swpartner.recipe;

class SpinnerResetRunnable implements Runnable {
    final SpinnerTouchListener touchListener;

    SpinnerResetRunnable(SpinnerTouchListener spinnerTouchListener) {
        touchListener = spinnerTouchListener;
    }

    @Override
    public void run() {
        touchListener.fragment.pickerEnabled = true;
    }
}
