/*
 * Opens a picker for the goal altitude when the touched view is released, seeded with the
 * fragment's five stored digits, and sends the result to ValuePickerCallback. The shared
 * pickerEnabled flag is cleared before the dialog is shown, and a ValueResetRunnable sets it again
 * 500 ms later.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class ValueTouchListener implements View.OnTouchListener {
    final NowDetailFragment fragment;

    ValueTouchListener(NowDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && fragment.pickerEnabled) {
            fragment.numberPicker = new NumberPickerDialog();
            fragment.numberPicker.setUnitCode("A27");
            // Seeds from the same digit fields as the altitude picker, not from the goal spinner's
            // current text.
            fragment.numberPicker.setInitialValues(fragment.thousandsDigit, fragment.hundredsDigit, fragment.tensDigit, fragment.onesDigit, fragment.tenthsDigit);
            fragment.numberPicker.setListener(new ValuePickerCallback(this));
            fragment.pickerEnabled = false;
            new Handler().postDelayed(new ValueResetRunnable(this), 500);
            fragment.numberPicker.show(fragment.getFragmentManager(), "now_numberpicker_altitude");
        }
        return true;
    }
}
