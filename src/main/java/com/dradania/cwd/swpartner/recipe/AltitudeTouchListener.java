/*
 * Opens a number picker dialog when the touched view is released, seeded with the fragment's five
 * stored digits, and hands the chosen value to an AltitudeFullPickerCallback. The fragment's
 * shared pickerEnabled flag is cleared before the dialog is shown, and an
 * AltitudeFullResetRunnable is posted to run 500 ms later.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Altitude Pickerがクリックされたときの動作。
 */
class AltitudeTouchListener implements View.OnTouchListener {
    final NowDetailFragment fragment;

    AltitudeTouchListener(NowDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts only on finger lift and only while pickerEnabled is set, so one tap opens at most
        // one picker.
        if (event.getAction() == MotionEvent.ACTION_UP && fragment.pickerEnabled) {
            // Kept on the fragment so that callbacks can reach the dialog that is showing.
            fragment.numberPicker = new NumberPickerDialog();
            fragment.numberPicker.setUnitCode("A20");
            fragment.numberPicker.setInitialValues(fragment.thousandsDigit, fragment.hundredsDigit, fragment.tensDigit, fragment.onesDigit, fragment.tenthsDigit);
            fragment.numberPicker.setListener(new AltitudeFullPickerCallback(this));
            fragment.pickerEnabled = false;
            new Handler().postDelayed(new AltitudeFullResetRunnable(this), 500);
            fragment.numberPicker.show(fragment.getFragmentManager(), "now_numberpicker_altitude");
        }
        // Every event is consumed, down and move included, so the view's own touch handling never
        // runs.
        return true;
    }
}
