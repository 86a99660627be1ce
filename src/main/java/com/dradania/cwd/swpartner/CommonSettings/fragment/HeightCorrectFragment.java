/*
 * Shows the corrected altitude on the shared correction layout. The reset button asks the host to
 * confirm with request code 101, and the host then calls resetCorrection. That method clears the
 * correction through the sensor manager and reports the resulting altitude back through the same
 * listener.
 */
package com.dradania.cwd.swpartner.CommonSettings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.cwdSensor.Height;

/**
 * The altitude-correction page: the live altitude and a reset of its correction, asked first
 * (request code 101).
 */
public class HeightCorrectFragment extends SettingListFragment implements View.OnClickListener {
    public HeightCorrectListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return correctionView(inflater, container, R.string.setting_alti_summary, this);
    }

    @Override
    public void updateList() {
        // Only the value line exists on this page. It is null before correctionView runs and after
        // onDestroyView, and then the refresh is skipped.
        if (valueView != null) {
            valueView.setText(altitudeText());
        }
    }

    @Override
    public void onClick(View view) {
        listener.startConfirmAdjust(101);
    }

    /** After the confirmation: the altitude goes back to the pressure's own. */
    public void resetCorrection() {
        Height height = sensorManager.resetHeightCorrValue();
        listener.onValueChanged(height == null ? null : height.altitude);
    }
}
