/*
 * Copies the screen's stored pressure values into its pager adapter and redraws, inside a runnable
 * posted to the screen's handler, so the task itself may run on any thread. Nothing is read from
 * the service here, so the screen must store the values first.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

/**
 * Shows the screen's pressure, its 10-minute difference and history.
 */
class PressureTask implements Runnable {
    private final MeasurementScreenActivity activity;

    PressureTask(MeasurementScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // pagerAdapter is not checked for null, so the task must only run once the adapter
                // exists.
                MeasurementPagerAdapter adapter = activity.pagerAdapter;
                adapter.pressure = activity.pressure;
                adapter.pressure10MinAgo = activity.pressure10MinAgo;
                adapter.pressureDifference = activity.pressureDifference;
                adapter.pressureHistory = activity.pressureHistory;
                adapter.refresh();
            }
        });
    }
}
