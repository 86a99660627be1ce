/*
 * Bind callback for the settings start screen's sensor log client that only writes a notice naming
 * the activity; it registers no sensor listener.
 */
package com.dradania.cwd.swpartner.CommonSettings;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorLogListener;

/**
 * Told when the start screen's client of the sensor log service is bound: from then on the maximum
 * altitude can be reset.
 */
final class SensorLogCallback implements CwdSensorLogListener {
    private final SettingsStartActivity activity;

    SensorLogCallback(SettingsStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void sensorLogCallBack() {
        // getLocalClassName gives the activity's class name relative to the app package.
        AppLog.notice("sensor log service bound: " + activity.getLocalClassName());
    }
}
