package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Altitude Pickerがクリックされたときの動作。
 */
class AltitudeTouchListener implements View.OnTouchListener {
    final RecipeBase fragment;

    AltitudeTouchListener(RecipeBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts only on finger lift and only while clickEnabled is set, so one tap opens at most
        // one picker.
        if (event.getAction() == MotionEvent.ACTION_UP && fragment.clickEnabled) {
            fragment.numberPicker = new NumberPickerDialog();
            fragment.numberPicker.setUnitCode("A20");
            fragment.numberPicker.setInitialValues(fragment.thousandsDigit, fragment.hundredsDigit, fragment.tensDigit, fragment.onesDigit, fragment.tenthsDigit);
            fragment.numberPicker.setListener(new AltitudePickerCallback(this));
            // The flag lives on the fragment, so clearing it blocks every picker listener on this
            // fragment until AltitudeResetRunnable restores it 500 ms later.
            fragment.clickEnabled = false;
            new Handler().postDelayed(new AltitudeResetRunnable(this), 500);
            fragment.numberPicker.show(fragment.getFragmentManager(), "now_numberpicker_altitude");
        }
        return true;
    }
}
