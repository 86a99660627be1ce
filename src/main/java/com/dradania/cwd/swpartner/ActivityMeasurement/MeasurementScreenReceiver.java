/*
 * Sorts the measurement screen's broadcasts by action and extras, handing each to a static handler
 * on the activity. The service's own action is split by the sensor-type extra: with it, a sensor
 * value arrived; without it, a time, stop or close message. Anything unmatched is treated as a
 * clock tick.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradania.cwd.swpartner.ActivityMeasurement.Service.ActivityMeasurementService;

/**
 * The measurement screen's receiver: the measurement service's time, end and sensor values, the
 * watch service's status that it forwards, the clock, and the start screen's close.
 */
class MeasurementScreenReceiver extends BroadcastReceiver {
    private final MeasurementScreenActivity activity;

    MeasurementScreenReceiver(MeasurementScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ActivityMeasurementService.ACTION.equals(action)) {
            // Only sensor updates carry this key, so its presence alone picks the handler; its
            // value is not checked here.
            if (intent.hasExtra("AM_CWD_SENSOR_TYPE_KEY")) {
                MeasurementScreenActivity.handleSensorBroadcast(activity, intent);
            } else {
                MeasurementScreenActivity.handleMeasurementBroadcast(activity, intent);
            }
        } else if ((ActivityMeasurementService.ACTION + ".FORWARD").equals(action)) {
            MeasurementScreenActivity.handleSmartPlusBroadcast(activity, intent);
        } else if ("com.dradania.cwd.swpartner.activitymeasurement.AM_ACTION_CLOSE_MEASUREMENTSCREENACTIVITY".equals(action)) {
            activity.finish();
        } else if (activity.pagerAdapter != null) {
            activity.pagerAdapter.refresh(); // the clock
        }
    }
}
