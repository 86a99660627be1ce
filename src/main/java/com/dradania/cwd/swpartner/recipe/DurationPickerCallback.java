/*
 * Receives the value chosen in the duration picker and shows it in the spinner that the touch
 * listener was created with.
 */
package com.dradania.cwd.swpartner.recipe;

import android.widget.ArrayAdapter;

import com.dradania.cwd.swpartner.R;

class DurationPickerCallback implements ValueSelectListener {
    final DurationTouchListener touchListener;

    DurationPickerCallback(DurationTouchListener durationTouchListener) {
        touchListener = durationTouchListener;
    }

    @Override
    public void onValueSelected(String value) {
        ArrayAdapter<String> valueAdapter = new ArrayAdapter<>(touchListener.fragment.activity, R.layout.layout_common_spinner_box);

        valueAdapter.add(value);
        // A fresh one-item adapter replaces whatever list the spinner held, so the picked text
        // becomes its only entry.
        touchListener.spinner.setAdapter(valueAdapter);
    }
}
