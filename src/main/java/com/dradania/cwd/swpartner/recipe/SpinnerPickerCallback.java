/*
 * Takes the value chosen in the signed altitude picker and shows it as the altitude spinner's only
 * entry. It then splits the value into the fragment's tens and ones digits, which also become the
 * open picker's new initial values.
 */
package com.dradania.cwd.swpartner.recipe;

import android.widget.ArrayAdapter;

import com.dradania.cwd.swpartner.R;

class SpinnerPickerCallback implements ValueSelectListener {
    final SpinnerTouchListener touchListener;

    SpinnerPickerCallback(SpinnerTouchListener spinnerTouchListener) {
        touchListener = spinnerTouchListener;
    }

    @Override
    public void onValueSelected(String value) {
        ArrayAdapter<String> valueAdapter = new ArrayAdapter<>(touchListener.fragment.activity, R.layout.layout_common_spinner_box);

        valueAdapter.add(value);
        touchListener.fragment.altitudeSpinner.setAdapter(valueAdapter);

        // Reads back the only item. Text that is not a plain integer throws NumberFormatException
        // here.
        touchListener.fragment.altitudeValue = Integer.parseInt((String) touchListener.fragment.altitudeSpinner.getSelectedItem());
        // For 47, tens is 4 and ones is 7. For 123, tens is 2 and the hundreds digit is dropped.
        // Negative values give negative digits, since Java keeps the sign in / and %.
        touchListener.fragment.tensDigit = (touchListener.fragment.altitudeValue / 10) % 10;
        touchListener.fragment.onesDigit = touchListener.fragment.altitudeValue % 10;
        touchListener.fragment.numberPicker.setInitialValues(0,
                0,
                touchListener.fragment.tensDigit,
                0,
                touchListener.fragment.onesDigit);
    }
}
