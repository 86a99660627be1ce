/*
 * Opens the duration number picker when the touched spinner is released and sends the picked value
 * back to that spinner through DurationPickerCallback. The shared pickerEnabled flag is cleared
 * before the dialog is shown, and a DurationResetRunnable sets it again 500 ms later.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

class DurationTouchListener implements View.OnTouchListener {
    final NowDetailFragment fragment;
    final Spinner spinner;

    DurationTouchListener(NowDetailFragment recipeBase, Spinner spinner) {
        fragment = recipeBase;
        this.spinner = spinner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && fragment.pickerEnabled) {
            fragment.numberPicker = new NumberPickerDialog();
            fragment.numberPicker.setUnitCode("A3");
            // These are fixed start values, not saved state, so every opening starts from the same
            // digits whatever was picked before.
            fragment.numberPicker.setInitialValues(0, 1, 20, 0, 0);
            fragment.numberPicker.setListener(new DurationPickerCallback(this));
            fragment.pickerEnabled = false;
            new Handler().postDelayed(new DurationResetRunnable(this), 500);
            fragment.numberPicker.show(fragment.getFragmentManager(), "now_numberpicker_duration");
        }
        return true;
    }
}
