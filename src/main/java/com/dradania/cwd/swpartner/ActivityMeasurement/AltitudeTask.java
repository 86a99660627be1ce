/*
 * Splits its work in two. The log reads for climbing speed and height validity happen on whatever
 * thread runs the task. The adapter update is posted to the screen's handler and redrawn there.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import com.dradania.cwd.swpartner.ActivityMeasurement.Service.ActivityMeasurementService;

/**
 * Reads the climbing speed from the sensor client's log off the screen's thread, then shows it with
 * the altitude.
 */
class AltitudeTask implements Runnable {
    private final MeasurementScreenActivity activity;

    AltitudeTask(MeasurementScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActivityMeasurementService service = activity.service;
        // The service is null before binding and after a disconnect, and the run is then dropped.
        if (service == null) {
            return;
        }
        final float speed = service.getElevatingSpeed();
        final boolean valid = service.isHeightDataValid();
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                MeasurementPagerAdapter adapter = activity.pagerAdapter;
                // altitude is read from the activity when the posted runnable runs, not when the
                // task started, unlike speed and validity.
                adapter.altitude = activity.altitude;
                adapter.elevatingSpeed = speed;
                adapter.setHeightDataValid(valid);
                adapter.refresh();
            }
        });
    }
}
