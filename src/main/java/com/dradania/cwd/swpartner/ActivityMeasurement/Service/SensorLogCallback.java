/*
 * Once the sensor log service is bound, registers the measurement service's own sensor listener on
 * that service's sensor manager for pressure and height events.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement.Service;

import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorLogListener;

/**
 * The sensor client is bound: the measurement service takes its pressure (1) and height (2).
 */
public class SensorLogCallback implements CwdSensorLogListener {
    private final ActivityMeasurementService service;

    public SensorLogCallback(ActivityMeasurementService service) {
        this.service = service;
    }

    @Override
    public void sensorLogCallBack() {
        // With no sensor manager on the service, the callback registers nothing.
        if (service.cwdSensorManager != null) {
            service.cwdSensorManager.registerListener(service.sensorListener, new int[] {CwdSensor.TYPE_PRESSURE, CwdSensor.TYPE_HEIGHT});
        }
    }
}
