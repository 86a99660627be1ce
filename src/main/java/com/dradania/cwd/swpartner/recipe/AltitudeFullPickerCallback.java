/*
 * Receives the value picked for the A20 calorie row and shows it in altitudeFullSpinner, then lets
 * the spinner's width follow the new text. It reaches the screen only through the touch listener's
 * fragment field.
 */
package com.dradania.cwd.swpartner.recipe;

import android.widget.ArrayAdapter;

import com.dradania.cwd.swpartner.R;

/**
 * Shows the picked altitude as the only entry of altitudeFullSpinner.
 */
class AltitudeFullPickerCallback implements ValueSelectListener {
    final AltitudeTouchListener touchListener;

    AltitudeFullPickerCallback(AltitudeTouchListener altitudeTouchListener) {
        touchListener = altitudeTouchListener;
    }

    @Override
    public void onValueSelected(String value) {
        // A new adapter for each pick replaces the earlier value, so the spinner always holds
        // exactly one item.
        ArrayAdapter<String> valueAdapter = new ArrayAdapter<>(touchListener.fragment.activity, R.layout.layout_common_spinner_box);

        valueAdapter.add(value);
        // Replacing the adapter also resets the selection to position 0, which is the text
        // saveSettings later reads as the calorie value.
        touchListener.fragment.altitudeFullSpinner.setAdapter(valueAdapter);
        NowDetailFragment.applySpinnerStyle(touchListener.fragment, touchListener.fragment.altitudeFullSpinner);
    }
}
