/*
 * Binds the goal editor to the measurement service in the same process: on connection it stores
 * the service, copies its goal height and builds the views; on disconnection it clears the service
 * reference.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradania.cwd.swpartner.ActivityMeasurement.Service.ActivityMeasurementService;

/**
 * The goal editor's binding of the measurement service: once bound, the editor shows the goal set.
 */
class ServiceConnector implements ServiceConnection {
    private final MeasurementSettingsScreen screen;

    ServiceConnector(MeasurementSettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        screen.service = ((ActivityMeasurementService.LocalBinder) binder).getService();
        screen.goalValue = screen.service.getGoalHeight();
        // The goal is copied before initViews, so the views are built with the service's current
        // goal.
        screen.initViews();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        screen.service = null;
    }
}
