/*
 * Shows the value chosen in the goal altitude picker as the goal altitude spinner's only entry,
 * then reapplies the fragment's spinner styling.
 */
package com.dradania.cwd.swpartner.recipe;

import android.widget.ArrayAdapter;

import com.dradania.cwd.swpartner.R;

class ValuePickerCallback implements ValueSelectListener {
    final ValueTouchListener touchListener;

    ValuePickerCallback(ValueTouchListener valueTouchListener) {
        touchListener = valueTouchListener;
    }

    @Override
    public void onValueSelected(String value) {
        ArrayAdapter<String> valueAdapter = new ArrayAdapter<>(touchListener.fragment.activity, R.layout.layout_common_spinner_box);

        valueAdapter.add(value);
        touchListener.fragment.goalAltitudeSpinner.setAdapter(valueAdapter);
        // Runs after setAdapter, so the styling acts on the spinner with its new adapter.
        NowDetailFragment.applySpinnerStyle(touchListener.fragment, touchListener.fragment.goalAltitudeSpinner);
    }
}
