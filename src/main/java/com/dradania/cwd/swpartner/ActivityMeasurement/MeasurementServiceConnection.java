/*
 * Stores the bound measurement service on ActivityMeasurement and only then calls
 * startMeasurementFromIntent, which therefore runs with service set.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradania.cwd.swpartner.ActivityMeasurement.Service.ActivityMeasurementService;

/**
 * The start screen's binding of the measurement service: once bound, the screen follows its intent.
 */
class MeasurementServiceConnection implements ServiceConnection {
    private final ActivityMeasurement activity;

    MeasurementServiceConnection(ActivityMeasurement activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for the in-process LocalBinder returned by the service's onBind.
        activity.service = ((ActivityMeasurementService.LocalBinder) binder).getService();
        activity.startMeasurementFromIntent();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // ActionReceiver checks this field before refreshing, so a disconnect stops those
        // refreshes.
        activity.service = null;
    }
}
