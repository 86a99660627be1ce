/*
 * Rebuilds the goal editor's views when the watch service broadcasts a unit status.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The goal editor's receiver: a unit set on the phone shows the goal's digits in it.
 */
class ServiceReceiver extends BroadcastReceiver {
    private final MeasurementSettingsScreen screen;

    ServiceReceiver(MeasurementSettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignored until the editor is bound to the measurement service, so initViews never runs
        // with a null service.
        if ("UNIT_STATUS".equals(intent.getStringExtra("ISmartPlusWearServiceKey")) && screen.service != null) {
            screen.initViews();
        }
    }
}
