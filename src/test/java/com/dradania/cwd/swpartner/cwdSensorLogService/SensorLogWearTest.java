/*
 * Tests the sensor log service under Robolectric: the shadow SensorManager supplies pressure and
 * step-counter readings, and the service is created and bound through a CwdSensorManager client.
 * Assertions read both the client's getters and the payloads a registered listener receives.
 * PhoneFixture.reading runs a step against the service together with a list of pressure samples,
 * and `service` always holds the most recently started instance for it. Listener payloads go into
 * one blocking queue per sensor ID, so a test awaits each sensor's next payload in order with a
 * timeout. The minute alarm is run by finding the scheduled alarm by its action and idling the
 * main looper.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.dradania.cwd.swpartner.Service.PhoneFixture;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;
import com.dradania.cwd.swpartner.cwdSensor.Height;
import com.dradania.cwd.swpartner.cwdSensor.Sunlight;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

/** The sensor log service and its client, with the sensors fed through Robolectric's sensor shadow. */
@RunWith(RobolectricTestRunner.class)
public class SensorLogWearTest {
    /**
     * Used as the package of the bind intent and to look up the versionCode the paired phone
     * sends.
     */
    private static final String PKG = "com.dradania.cwd.swpartner";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * Both shadow sensors are added in setUp; the no-pressure test removes this one again before
     * starting the service.
     */
    private final Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
    private final Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
    /**
     * Keyed by sensor ID; each queue keeps that ID's payloads in arrival order, independent of the
     * other IDs.
     */
    private final Map<Integer, LinkedBlockingQueue<Object>> events = new ConcurrentHashMap<>();
    /** The service started last. */
    private CwdSensorLogService service;
    /**
     * Every event the client delivers is recorded; a null payload is stored as the string "null"
     * because LinkedBlockingQueue rejects null elements.
     */
    private final CwdSensorEventListener listener = new CwdSensorEventListener() {
        @Override
        public void onSensorChanged(CwdSensorEvent event) {
            queue(event.sensorID).add(event.getObject() != null ? event.getObject() : "null");
        }
    };

    @Before
    public void setUp() {
        // Added before each test so the service finds both sensors when it is created.
        shadowOf(sensors).addSensor(pressure);
        shadowOf(sensors).addSensor(stepCounter);
    }

    @Test
    public void eachMinuteThePressureAltitudeAndStepsAreLoggedAndSentToTheListener() throws Exception {
        CwdSensorManager manager = start(1000f, 1000f, 1000f, 1000f, 1000f); // the reading the service starts with
        feed(stepCounter, 5000f); // the counter's value when the service first reads it: the day's steps count from there
        // The step count is taken relative to the first reading: 5042 - 5000 gives the 42 asserted
        // below.
        feed(stepCounter, 5042f);
        assertEquals(1000f, manager.getPressureValue(), 0.001f);
        assertNull(manager.getHeightValue()); // no altitude before the first minute
        assertEquals(42, manager.getStepCounterValue());

        // Registering inside reading lets the service read the altitude for ID 2 from these
        // samples, while IDs 1 and 6 are answered from the values it already holds.
        PhoneFixture.reading(service, () -> {
            assertTrue(manager.registerListener(listener, new int[] {1, 2, 6}));
            assertEquals(1000f, (Float) next(1), 0.001f); // read as it is sent: before the samples below
            assertEquals(42, next(6));
        }, 989f, 991f, 990f, 990f, 990f); // the altitude asked for is read at once
        // 990 hPa is 195.4 m in the standard atmosphere (1013.25 hPa and 15 °C at sea level, 6.5 K/km):
        // 288.15 / 0.0065 * (1 - (990 / 1013.25)^0.190263), worked out by hand.
        assertEquals(195.4f, ((Height) next(2)).altitude, 0.1f);

        // With every sample at 990, the minute's pressure, altitude and steps are all predictable
        // for the assertions that follow.
        PhoneFixture.reading(service, () -> fireAlarm("com.dradania.cwd.swpartner.cwdSensorLogService.action.minutes_alarm"),
                990f, 990f, 990f, 990f, 990f);
        // Each ID has its own queue, so the order in which the three sensors' events arrived does
        // not matter here.
        assertEquals(990f, (Float) next(1), 0.001f);
        assertEquals(195.4f, ((Height) next(2)).altitude, 0.1f);
        assertEquals(42, next(6));
        assertEquals(195.4f, manager.getHeightValue().altitude, 0.1f);
        // Index 240 of each log holds the minute just fired, while index 0 is still unset.
        assertEquals(990f, manager.getPressureLog().pressure[240], 0.001f);
        assertEquals(195.4f, manager.getHeightLog().height[240].altitude, 0.1f);
        assertEquals(42, manager.getStepLog().step[240]);
        assertEquals(-1f, manager.getPressureLog().pressure[0], 0f); // nothing logged a day ago
    }

    /** The height correction */
    @Test
    public void theHeightCorrectionIsKeptWhenTheServiceStartsAgain() throws Exception {
        CwdSensorManager manager = start(1000f, 1000f, 1000f, 1000f, 1000f);
        // With pressure 1000, the getter then reports exactly 500 m, as asserted next.
        manager.setHeightCorr(0f, 500f);
        assertEquals(500f, manager.getHeightValue().altitude, 0.01f);

        // The system ends the process without onDestroy and starts the sticky service again.
        CwdSensorManager again = start(1000f, 1000f, 1000f, 1000f, 1000f);
        // The restarted service sees the same 1000 hPa samples, so it reports 500 m only if it
        // restored the stored correction.
        PhoneFixture.reading(service, () -> again.registerListener(listener, 2), 1000f, 1000f, 1000f, 1000f, 1000f);
        assertEquals(500f, ((Height) next(2)).altitude, 0.05f);
    }

    /** A watch without a pressure sensor */
    @Test
    public void withoutAPressureReadingTheListenerGetsMinusOneAsAFloat() throws Exception {
        // Removed before start so the service is created without a pressure sensor; no samples are
        // passed.
        shadowOf(sensors).removeSensor(pressure);
        CwdSensorManager manager = start();
        manager.registerListener(listener, 1);
        // Casting to Float makes the test fail if the missing reading were sent as any other type.
        fireAlarm("com.dradania.cwd.swpartner.cwdSensorLogService.action.minutes_alarm");
        assertEquals(-1f, (Float) next(1), 0f);
    }

    /**
     * Sunrise, sunset, civil twilight, the moon angle at noon and the time of the moon angle 0 (the
     * moon's transit; the next day's when the day's own is too close to midnight), at the default place
     * (Tokyo) and at the position the phone sent the watch service (New York). Expected values: PyEphem 4.1.4
     * (Debian's python3-ephem, XEphem's own theory), worked out for this test: the sun's centre at -0°50'
     * (no refraction model) and at -6°, the moon angle as local apparent sidereal time less the moon's
     * geocentric apparent right ascension, and its next_transit of the moon.
     */
    @Test
    public void sunAndMoonAtTheDefaultPlaceAndAtThePhonesPosition() throws Exception {
        // No samples are passed: the sun and moon results do not depend on pressure.
        CwdSensorManager manager = start();
        check(manager, "Asia/Tokyo", 2024, 6, 21, "04:25:31 19:00:00 03:55:26 19:30:05", 197.254f, "2024-06-21 23:17:21");
        check(manager, "Asia/Tokyo", 2024, 12, 21, "06:46:43 16:31:20 06:18:15 16:59:48", 112.742f, "2024-12-21 04:15:55");
        // Null until a position arrives from the phone; the results above therefore come from the
        // default place.
        assertNull(manager.getGPSdataTime());

        // A phone that has paired (its version code) and set a harbour sends its position (WearSettingSync.sendGps);
        // the watch service keeps it and announces it.
        PhoneFixture watch = new PhoneFixture().startWatch();
        PhoneFixture.Phone phone = watch.connectPhone("phone1");
        // The version code is read from the installed package, so it always matches whatever the
        // build declares.
        phone.send("/messageApi/requestStatus/", String.valueOf(app.getPackageManager().getPackageInfo(PKG, 0).versionCode));
        phone.await("/messageApi/sendStatus/");
        // The harbour and zone are set before the position is sent.
        phone.put("/dataApi/setting/newHarborSetting/", map -> {
            map.putString("key_harbor", "Tokyo");
            map.putString("key_zone", "Asia/Tokyo");
        });
        phone.put("/dataApi/setting/gps/", map -> {
            map.putDouble("key_gps_longitude", -74.0060);
            map.putDouble("key_gps_latitude", 40.7128);
            map.putDouble("key_gps_altitude", 10);
            map.putLong("key_gps_time", System.currentTimeMillis());
            map.putLong("key_gps_set_time", System.currentTimeMillis());
        });
        // Blocks until the client reports a GPS time, after which the same checks give New York's
        // values.
        watch.await(() -> manager.getGPSdataTime() != null);
        check(manager, "America/New_York", 2024, 6, 21, "05:25:07 20:30:49 04:51:42 21:04:15", 170.877f, "2024-06-22 01:07:51");
        check(manager, "America/New_York", 2024, 12, 21, "07:16:48 16:32:01 06:45:48 17:03:01", 103.191f, "2024-12-21 04:55:38");
    }

    /** Starts the service as the watch's host does, its first pressure reading with the samples, and binds a client to it. */
    private CwdSensorManager start(float... samples) {
        // get() returns the instance before onCreate, so it can be stored and wrapped by reading
        // before creation.
        ServiceController<CwdSensorLogService> controller = Robolectric.buildService(CwdSensorLogService.class);
        service = controller.get();
        // onCreate runs inside reading, so the service's first pressure read sees these samples.
        PhoneFixture.reading(service, controller::create, samples);
        Intent bind = new Intent("com.dradania.cwd.swpartner.cwdSensor.ICwdSensorLogService").setPackage(PKG);
        // The shadow maps this exact intent to the service's binder, so the client's bindService
        // connects without a system service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, CwdSensorLogService.class), service.onBind(bind));
        CwdSensorManager manager = new CwdSensorManager(app);
        boolean[] connected = {false};
        // The callback only sets the flag; the connection is delivered on the main looper, which
        // has to be idled before the flag is checked.
        assertTrue(manager.bindSensorLogService(() -> connected[0] = true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connected[0]);
        return manager;
    }

    /**
     * Checks the sun's events (hh:mm:ss, to a minute), the moon angle at noon (to 0.3°) and the time of the
     * moon angle 0 from noon (to 1.5 minutes) on the day.
     */
    private void check(CwdSensorManager manager, String zone, int year, int month, int day, String sunEvents, float moonAngle,
            String moonTransit) throws ParseException {
        Calendar noon = Calendar.getInstance(TimeZone.getTimeZone(zone));
        // clear() zeroes seconds and milliseconds, so the time is exactly 12:00:00.000 in the
        // zone.
        noon.clear();
        // Calendar months are zero-based, hence month - 1.
        noon.set(year, month - 1, day, 12, 0);
        Sunlight sun = manager.getSunlight(noon);
        // Each event is a byte array whose first two entries are taken as hour and minute.
        byte[][] got = {sun.rise, sun.set, sun.riseTwilCiv, sun.setTwilCiv};
        String[] expected = sunEvents.split(" ");
        for (int i = 0; i < got.length; i++) {
            String[] hms = expected[i].split(":");
            // For example "04:25:31" gives 4*3600 + 25*60 + 31 = 15931 s; a result of {4, 25}
            // gives (4*60 + 25)*60 = 15900 s, within the 60 s delta.
            int seconds = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
            assertEquals(zone + " " + day + "/" + month + " event " + i, seconds, (got[i][0] * 60 + got[i][1]) * 60, 60);
        }
        // Index 12 of the returned array is checked as the noon value.
        assertEquals(zone + " " + day + "/" + month + " moon", moonAngle, manager.getMoonAngle(noon)[12], 0.3f);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(noon.getTimeZone());
        // The expected time is parsed in the same zone and compared in milliseconds: 90000 ms is
        // the 1.5 minutes.
        assertEquals(zone + " " + day + "/" + month + " transit", (double) format.parse(moonTransit).getTime(),
                (double) manager.getMoonAngle2Time(noon, 0f).getTimeInMillis(), 90000);
    }

    /**
     * Each value is sent as a separate one-value event to the listeners registered for that
     * sensor, in order.
     */
    private void feed(Sensor sensor, float... values) {
        for (float value : values) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {value}).build(), sensor);
        }
    }

    private void fireAlarm(String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms are matched by the action of the intent saved in their PendingIntent; the
            // first match is fired.
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
                // Idling runs the delivery and the service's handling before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when the service never scheduled an alarm with this action.
        fail("no alarm " + action);
    }

    private LinkedBlockingQueue<Object> queue(int sensorId) {
        // Created on first use by either the listener or next, so next can start waiting before
        // any event arrives.
        return events.computeIfAbsent(sensorId, id -> new LinkedBlockingQueue<>());
    }

    /** The payload of the listener's next event of that sensor ID. */
    private Object next(int sensorId) {
        Object payload;
        try {
            // poll returns null after 5 seconds with no event; the assertion below turns that into
            // a failure naming the sensor ID.
            payload = queue(sensorId).poll(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertNotNull("no event " + sensorId, payload);
        return payload;
    }
}
