/*
 * Keeps one process-wide link to the sensor log service. init binds it and registers the given
 * listener for pressure, height and steps once the bind callback fires. handleSensorEvent copies
 * pressure and height into the shared DataStore and forwards all three readings to the Now
 * service. recordMinute, called once per minute, turns the step-counter change and the height
 * change into a MinuteLog. Whether minutes are recorded follows the log preference that update
 * reads, and the patch list holds recipes waiting for the current activity.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dradania.cwd.swpartner.Service.data.MinuteLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorLogListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;
import com.dradania.cwd.swpartner.cwdSensor.Height;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch service's use of the sensor log service (through CwdSensorManager): pressure, height and
 * steps reach the DataStore and the Now service; while the log setting is on, each minute's steps,
 * activity, pressure and height go to the activity log (ActivityLogStore) that the phone receives.
 */
final class SensorClient {
    /** Sensor ids of CwdSensorEvent. */
    private static final int[] SENSORS = {CwdSensor.TYPE_PRESSURE, CwdSensor.TYPE_HEIGHT, CwdSensor.TYPE_STEP_COUNTER};
    /**
     * Created eagerly; init must run before events or minutes are handled, since sensor and
     * context start out null.
     */
    private static SensorClient instance = new SensorClient();
    /**
     * Entries are matched by recipeId, and both removal and replacement act on every matching
     * entry.
     */
    final List<A4Patch> patchList = new ArrayList<>();
    CwdSensorEventListener listener;
    CwdSensorManager sensor;
    Context context;
    private DataStore dataStore;
    private boolean recording;
    /**
     * -1 means no reading yet, so the first logged minute records 0 steps instead of the counter's
     * whole total.
     */
    private int lastSteps = -1;
    /**
     * NaN marks that no earlier height exists, so the first logged minute records a height change
     * of 0.
     */
    private float lastHeight = Float.NaN;

    static SensorClient getInstance() {
        return instance;
    }

    void init(Context context, DataStore dataStore, final CwdSensorEventListener listener) {
        // Only the application context is kept, so the singleton never holds on to a caller's
        // component.
        this.context = context.getApplicationContext();
        this.dataStore = dataStore;
        this.listener = listener;
        sensor = new CwdSensorManager(context);
        // Registration happens inside the bind callback, so the listener is added only after the
        // log service reports that it is bound.
        sensor.bindSensorLogService(new CwdSensorLogListener() {
            @Override
            public void sensorLogCallBack() {
                sensor.registerListener(listener, SENSORS);
            }
        });
        // Reads the log setting straight away, so recording and the send alarm match the
        // preference from the start.
        update(context);
    }

    void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * Turns recording on without touching the preference or the alarm; a later update() sets it
     * back from the preference.
     */
    void startRecording() {
        recording = true;
    }

    /** Recording and the log alarm follow the log setting ("sps_log_setting_val"). */
    void update(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE);
        recording = prefs.getBoolean("sps_log_setting_val", false);
        if (recording) {
            LogSendAlarm.getInstance().startAlarm();
        } else {
            LogSendAlarm.getInstance().stopAlarm();
        }
    }

    void removePatch(int recipeId) {
        // Walks backwards so that removing an entry does not shift the ones still to be checked;
        // for example, with ids [5, 5], both entries are removed.
        for (int i = patchList.size() - 1; i >= 0; i--) {
            if (patchList.get(i).recipeId == recipeId) {
                patchList.remove(i);
            }
        }
    }

    void replacePatch(A4Patch patch) {
        // Only existing entries with the same recipeId are overwritten; a patch with no match is
        // not added.
        for (int i = 0; i < patchList.size(); i++) {
            if (patchList.get(i).recipeId == patch.recipeId) {
                patchList.set(i, patch);
            }
        }
    }

    /** The recipes that wait for an activity get the current one at once. */
    void applyPatches() {
        // Nothing is sent until init has run, a DataStore is present and at least one patch is
        // waiting.
        if (context != null && dataStore != null && !patchList.isEmpty()) {
            DataStore.tellNow(context, new Intent("DATA_STORE_ACTION").putExtra("value", dataStore.actionType));
        }
    }

    void release() {
        // Clears the recording flag and the patches and stops the alarm; the sensor binding and
        // its listener stay as they are.
        recording = false;
        patchList.clear();
        LogSendAlarm.getInstance().stopAlarm();
    }

    void handleSensorEvent(SmartPlusWearMainService service, CwdSensorEvent event) {
        // Without a DataStore, the event is dropped and the watch service is started with
        // check_datastore_action and extra 1.
        if (dataStore == null) {
            service.startService(new Intent(service, SmartPlusWearMainService.class)
                    .setAction("check_datastore_action").putExtra("extra_check_datastore", 1));
            return;
        }
        switch (event.sensorID) {
            case CwdSensor.TYPE_PRESSURE:
                // Each case checks the payload type first, so an event carrying an unexpected data
                // object is ignored.
                if (event.sensorData instanceof Float) {
                    dataStore.airPressure = (Float) event.sensorData;
                    DataStore.tellNow(service, new Intent("DATA_STORE_PRESS").putExtra("value", dataStore.airPressure));
                }
                break;
            case CwdSensor.TYPE_HEIGHT:
                if (event.sensorData instanceof Height) {
                    dataStore.height = ((Height) event.sensorData).altitude;
                    DataStore.tellNow(service, new Intent("DATA_STORE_ALTITUDE").putExtra("value", dataStore.height));
                }
                break;
            case CwdSensor.TYPE_STEP_COUNTER:
                if (event.sensorData instanceof Integer) {
                    // Steps are not stored in the DataStore; only the Now service receives them.
                    DataStore.tellNow(service, new Intent("DATA_LOG_STEP").putExtra("value", (Integer) event.sensorData));
                }
                break;
            default:
                break;
        }
    }

    /** Each minute (TIME_TICK): while recording, the minute that ended goes to the activity log. */
    void recordMinute(Context context, long time) {
        // Returns without logging when recording is off or init or the DataStore is missing.
        // lastSteps and lastHeight then keep their old values, so the next logged minute covers
        // the whole gap.
        if (!recording || sensor == null || dataStore == null) {
            return;
        }
        int steps = sensor.getStepCounterValue();
        // Counter change since the last logged minute: for example, 1200 then 1275 gives 75. A
        // counter that went down, or no earlier reading, gives 0.
        int walked = lastSteps < 0 || steps < lastSteps ? 0 : steps - lastSteps;
        lastSteps = steps;
        MinuteLog log = new MinuteLog();
        log.time = time;
        log.step = walked;
        // Activity, METs and calories are derived in that order from the step count, with weight
        // taken from the preferences and defaulting to 60.0.
        log.actionType = ActivityLogStore.actionOf(walked);
        log.pressure = dataStore.airPressure;
        log.altitude = dataStore.height;
        // Height change since the last logged minute: for example, 120.5 then 121.0 gives 0.5.
        log.value = Float.isNaN(lastHeight) ? 0.0F : dataStore.height - lastHeight;
        lastHeight = dataStore.height;
        float weight = context.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).getFloat("sps_user_weight", 60.0F);
        log.mets = ActivityLogStore.metsOf(log.actionType);
        log.calorie = ActivityLogStore.caloriesOf(log.mets, weight);
        // The DataStore keeps the latest activity, which applyPatches sends to waiting recipes.
        dataStore.actionType = log.actionType;
        ActivityLogStore.getInstance().add(context, log);
    }
}
