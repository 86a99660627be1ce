/*
 * Shows a fixed instruction layout only. It never sets listView or valueView, so the inherited
 * updateList returns at once when sensor readings arrive.
 */
package com.dradania.cwd.swpartner.CommonSettings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.cwd.swpartner.R;

/**
 * The compass-calibration page: how to calibrate the compass.
 */
public class CompassCalibrationFragment extends SettingListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_setting_compass, container, false);
    }
}
