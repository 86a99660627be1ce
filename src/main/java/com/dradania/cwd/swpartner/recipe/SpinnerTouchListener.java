/*
 * Opens the altitude picker when the touched spinner is released, seeded with only the stored tens
 * and ones digits and the sign spinner's position. SpinnerPickerCallback writes the result back,
 * and a SpinnerResetRunnable sets the shared pickerEnabled flag again 500 ms later.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class SpinnerTouchListener implements View.OnTouchListener {
    final NowDetailFragment fragment;

    SpinnerTouchListener(NowDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && fragment.pickerEnabled) {
            fragment.numberPicker = new NumberPickerDialog();
            fragment.numberPicker.setUnitCode("A23");
            fragment.numberPicker.setInitialValues(0, 0, fragment.tensDigit, 0, fragment.onesDigit);
            fragment.numberPicker.setSignState(fragment.signSpinner.getSelectedItemPosition());
            fragment.numberPicker.setListener(new SpinnerPickerCallback(this));
            fragment.pickerEnabled = false;
            new Handler().postDelayed(new SpinnerResetRunnable(this), 500);
            // This tag is shared with the other altitude pickers, so the fragment manager cannot
            // tell these dialogs apart by tag.
            fragment.numberPicker.show(fragment.getFragmentManager(), "now_numberpicker_altitude");
        }
        return true;
    }
}
