/*
 * Does for pressure what the altitude page does: the shared correction layout shows pressureText,
 * and the reset button asks the host to confirm with request code 102. resetCorrection, called
 * after that, clears the correction and hands the value the sensor manager returns to the
 * listener.
 */
package com.dradania.cwd.swpartner.CommonSettings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.cwd.swpartner.R;

/**
 * The pressure-correction page: the live pressure and a reset of its correction, asked first
 * (request code 102).
 */
public class PressureCorrectFragment extends SettingListFragment implements View.OnClickListener {
    public PressureCorrectListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return correctionView(inflater, container, R.string.cs_pressure_correct, this);
    }

    @Override
    public void updateList() {
        // Skipped while the view doesn't exist.
        if (valueView != null) {
            valueView.setText(pressureText());
        }
    }

    @Override
    public void onClick(View view) {
        listener.startConfirmAdjust(102);
    }

    /** After the confirmation: the pressure goes back to the sensor's own. */
    public void resetCorrection() {
        listener.onValueChanged(sensorManager.resetPressureCorrValue());
    }
}
