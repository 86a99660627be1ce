/*
 * Hands the bound measurement service to MeasurementScreenActivity and only then calls
 * initMeasurementState, so that method can rely on service being set.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradania.cwd.swpartner.ActivityMeasurement.Service.ActivityMeasurementService;

/**
 * The measurement screen's binding of the measurement service: once bound, the measurement starts.
 */
class MeasurementScreenConnection implements ServiceConnection {
    private final MeasurementScreenActivity activity;

    MeasurementScreenConnection(MeasurementScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for the in-process LocalBinder that the service's onBind returns.
        activity.service = ((ActivityMeasurementService.LocalBinder) binder).getService();
        activity.initMeasurementState();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Tasks and listeners check this field for null before using it.
        activity.service = null;
    }
}
