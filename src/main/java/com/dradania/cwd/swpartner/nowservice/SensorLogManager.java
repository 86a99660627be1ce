/*
 * One shared instance receives sensor log events. Once the sensor log service calls back, it
 * registers a pressure and altitude listener and the engine's sunlight listener. Each accepted
 * reading is stored and evaluated while the engine's lock is held.
 */
package com.dradania.cwd.swpartner.nowservice;

import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorLogListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;
import com.dradania.cwd.swpartner.cwdSensor.Height;

/**
 * The watch's Now service's readings from the sensor log service, which its onCreate binds through
 * sensorManager: the latest pressure [0] and altitude [1] and the ones before, -1 until read. Each
 * new reading goes to the recipe engine; sunrise and sunset (sensor 3) go to the engine's
 * DaylightMoon.
 */
final class SensorLogManager {
    private static SensorLogManager instance = new SensorLogManager();

    /**
     * Index 0 holds pressure and index 1 altitude; the engine reads both slots directly.
     */
    final float[] currentValues = {-1, -1};
    final float[] previousValues = {-1, -1};
    CwdSensorManager sensorManager;
    /** The Now service while it is alive, for the engine's replies to the phone. */
    SmartPlusWearNowService nowService;

    final CwdSensorEventListener sensorListener = new CwdSensorEventListener() {
        @Override
        public void onSensorChanged(CwdSensorEvent event) {
            Object value = event.getObject();
            WearRecipeEngine engine = WearRecipeEngine.getInstance();
            // A reading and its evaluation at once, so that the engine never sees half of a change.
            synchronized (engine) {
                // Events of other types, or with an unexpected payload, are dropped without
                // touching the engine.
                if (event.sensorID == CwdSensor.TYPE_PRESSURE && value instanceof Float) {
                    store(0, (Float) value);
                    engine.onPressure();
                } else if (event.sensorID == CwdSensor.TYPE_HEIGHT && value instanceof Height) {
                    store(1, ((Height) value).altitude);
                    engine.onAltitude();
                }
            }
        }
    };

    final CwdSensorLogListener sensorLogConnection = new CwdSensorLogListener() {
        @Override
        public void sensorLogCallBack() {
            // Read once into a local, so a concurrent clear cannot null it between the check and
            // the calls. With no manager, nothing is registered.
            CwdSensorManager manager = sensorManager;
            if (manager != null) {
                manager.registerListener(sensorListener, new int[] {CwdSensor.TYPE_PRESSURE, CwdSensor.TYPE_HEIGHT});
                manager.registerListener(WearRecipeEngine.getInstance().daylight.sensorListener, CwdSensor.TYPE_SUNLIGHT);
            }
        }
    };

    static SensorLogManager getInstance() {
        return instance;
    }

    /**
     * Shifts one slot. After readings 1013 and then 1011 at index 0, previous holds 1013 and
     * current holds 1011; the first reading moves -1 into previous.
     */
    private void store(int index, float value) {
        previousValues[index] = currentValues[index];
        currentValues[index] = value;
    }
}
