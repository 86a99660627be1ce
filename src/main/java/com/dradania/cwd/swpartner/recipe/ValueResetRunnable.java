/*
 * Sets the fragment's shared pickerEnabled flag back to true when run, so a picker dialog can open
 * again.
 */
package com.dradania.cwd.swpartner.recipe;

class ValueResetRunnable implements Runnable {
    final ValueTouchListener touchListener;

    ValueResetRunnable(ValueTouchListener valueTouchListener) {
        touchListener = valueTouchListener;
    }

    @Override
    public void run() {
        touchListener.fragment.pickerEnabled = true;
    }
}
