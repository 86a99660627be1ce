/*
 * Drives the phone's main service under Robolectric and checks what it relays to a simulated
 * watch: location fixes at three rates, the car flag from activity recognition, the phone battery,
 * and the watch's step log written into monthly tables. Each test starts the phone through
 * WatchFixture and usually pairs a watch. It then feeds the service system events (simulated
 * locations, satellite counts, recognition results, sticky battery broadcasts, fired alarms) and
 * reads the data items and messages that come out. The pump helper passes each recorded start of
 * SmartPlusMainService to its onStartCommand, as the system would, and await and settle repeat
 * pump until a condition holds or the service goes quiet. The handed counter and the elapsed clock
 * live for the whole test, so each start is passed on once and each fix is later than the one
 * before.
 */
package com.dradania.cwd.swpartner.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.dradania.cwd.swpartner.ISmartPlusNowService;
import com.dradania.cwd.swpartner.ISmartPlusService;
import com.dradania.cwd.swpartner.Service.database.DatabaseHelper;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.wearable.DataMap;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The phone's relays to the watch: location at low, high and mid rate, the
 * car/bicycle flag, the phone battery and the activity log import.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyGpsStatusShadow.class)
public class PhoneRelayTest {
    private static final String GPS = LocationManager.GPS_PROVIDER;
    private static final String NET = LocationManager.NETWORK_PROVIDER;

    /**
     * Owns the phone, the watches and the services for one test; tearDown stops it.
     */
    private WatchFixture f;
    private LocationManager lm;
    /**
     * Used to find a timer by its extra and request code and to fire it.
     */
    private ShadowAlarmManager alarms;
    /** What the main service reported to the Now service: {lat, lon, alt, range, speed, time}. */
    private final List<double[]> nowFixes = new CopyOnWriteArrayList<>();
    /**
     * fix adds 60 s to this before each location, so every simulated fix carries a later elapsed
     * time than the last.
     */
    private long elapsed = SystemClock.elapsedRealtimeNanos();
    /**
     * Number of entries in f.started() that pump has already passed on. The list keeps old starts,
     * so without this index every start would be delivered again on each pump.
     */
    private int handed;

    @Before
    public void setUp() {
        f = new WatchFixture();
        // Granted before any start, since the tests expect location listeners on both providers.
        shadowOf(f.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = (LocationManager) f.app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers begin enabled; the low-rate test later turns GPS off and expects the
        // status item to change.
        shadowOf(lm).setProviderEnabled(GPS, true);
        shadowOf(lm).setProviderEnabled(NET, true);
        alarms = shadowOf((AlarmManager) f.app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        f.stop();
    }

    /** Starts the phone and records what the main service reports to the Now service. */
    private void startPhone() {
        f.startPhone();
        SmartPlusMainService main = f.main.get();
        ISmartPlusNowService now = main.nowService;
        // Puts a dynamic proxy in place of the real Now service binder. It copies the six
        // reportLocation arguments into a double array (the floats and the long are widened) and
        // then forwards every call unchanged, so the Now service still gets and answers
        // everything.
        main.nowService = (ISmartPlusNowService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ISmartPlusNowService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("reportLocation")) {
                        nowFixes.add(new double[] {(Double) args[0], (Double) args[1], (Double) args[2],
                                (Float) args[3], (Float) args[4], (Long) args[5]});
                    }
                    // The real Now service's return value goes back to the main service.
                    return method.invoke(now, args);
                });
    }

    /** Low rate: fixes of both providers go to the watch, each provider pauses and its timer rearms it. */
    @Test
    public void lowRateFixesReachTheWatchAndTheTimersRearmTheProviders() throws Exception {
        startPhone();
        WatchFixture.Watch w = f.pairWatch("w1");
        // Low rate means one SecondaryLocationListener per provider; the status item must also
        // exist before its value is read.
        await(() -> listeners(GPS, SecondaryLocationListener.class) == 1 && listeners(NET, SecondaryLocationListener.class) == 1
                && f.phoneItem("/dataApi/GpsProvider/Sts/") != null);
        // The status value with both providers on; it must turn into 251 once GPS is switched off
        // at the end.
        assertEquals(252, f.phoneItem("/dataApi/GpsProvider/Sts/").getInt("key_gpsprovidersts"));

        satellites(6);
        long t = System.currentTimeMillis();
        fix(GPS, 35.5, 139.5, 120.0, 5f, t);
        // One GPS fix must yield three results: the gps item, the fixed-declination item and a
        // fixedAltitude message.
        await(() -> f.phoneItem("/dataApi/setting/gps/") != null && f.phoneItem("/dataApi/setting/fixedDeclination/") != null
                && w.last("/messageApi/fixedAltitude/") != null);
        DataMap gps = f.phoneItem("/dataApi/setting/gps/");
        assertEquals(Arrays.asList(35.5, 139.5, 120.0, t), Arrays.asList(gps.getDouble("key_gps_latitude"),
                gps.getDouble("key_gps_longitude"), gps.getDouble("key_gps_altitude"), gps.getLong("key_gps_time")));
        // The expected value comes from the platform GeomagneticField with the same position,
        // altitude and time, with a delta of 0, so the service must pass those exact values as
        // floats.
        assertEquals(new GeomagneticField(35.5f, 139.5f, 120f, t).getDeclination(),
                f.phoneItem("/dataApi/setting/fixedDeclination/").getFloat("key_fixed_declination"), 0);
        // The payload is the altitude, a colon, then the fix time, e.g. "120.0:" followed by t.
        assertEquals("120.0:" + t, w.last("/messageApi/fixedAltitude/"));

        // The fix paused GPS; its pause timer (1016) starts it again.
        assertEquals(0, listeners(GPS, SecondaryLocationListener.class));
        // alarm(1016, 5) finds the pending intent with request code 5 and extra 1016; fire fails
        // if there is none, fires it and pumps the start it makes into the service.
        fire(alarm(1016, 5));
        await(() -> listeners(GPS, SecondaryLocationListener.class) == 1);

        fix(NET, 35.6, 139.6, 40.0, 30f, t + 1000);
        await(() -> f.phoneItem("/dataApi/setting/networklocation/") != null);
        // Settling first lets any extra fixedAltitude message arrive before the count is checked.
        settle();
        assertEquals(35.6, f.phoneItem("/dataApi/setting/networklocation/").getDouble("key_gps_latitude"), 0);
        // The network fix adds no fixedAltitude message; only the GPS fix sent one.
        assertEquals(1, w.count("/messageApi/fixedAltitude/"));
        assertEquals(0, listeners(NET, SecondaryLocationListener.class));
        // The network provider has its own timer: extra 1017, request code 6.
        fire(alarm(1017, 6));
        await(() -> listeners(NET, SecondaryLocationListener.class) == 1);

        // The watch hears of a provider switched off.
        shadowOf(lm).setProviderEnabled(GPS, false);
        await(() -> f.phoneItem("/dataApi/GpsProvider/Sts/").getInt("key_gpsprovidersts") == 251);
    }

    /** High rate, between the watch's start and finish messages; the timeout when no fix comes. */
    @Test
    public void measurementSendsAveragedFixesAndTheTimeout() throws Exception {
        startPhone();
        WatchFixture.Watch w = f.pairWatch("w1");
        await(() -> listeners(GPS, SecondaryLocationListener.class) == 1);
        // The watch's start message switches the phone to the high rate.
        w.reply("/messageApi/startMeasurement/", (byte[]) null);
        w.sync();
        // The high-rate PrimaryLocationListener is added next to the low-rate listener on GPS.
        await(() -> listeners(GPS, PrimaryLocationListener.class) == 1);

        long t = System.currentTimeMillis();
        // Five identical GPS fixes one second apart, so any average of them gives the same
        // position.
        for (int i = 0; i < 5; i++) {
            fix(GPS, 35.25, 139.75, 100.0, 5f, t + i * 1000);
        }
        // Slash-separated lat, lon, alt, two zeros, time; the time is t + 2000, the third of the
        // five fixes.
        String sent = "35.25/139.75/100.0/0.0/0.0/" + (t + 2000) + "/";
        // Five fixes must give exactly one watch message and one Now report.
        await(() -> sent.equals(w.last("/messageApi/gps/get")) && nowFixes.size() == 1);
        assertEquals(1, w.count("/messageApi/gps/get"));
        assertEquals(Arrays.toString(new double[] {35.25, 139.75, 100.0, 0, 0, t + 2000}), Arrays.toString(nowFixes.get(0)));

        // The watch leaves its activity screen: the fresh fix goes again at once (gpsData exists).
        w.reply("/messageApi/sendActivitySts", new byte[] {0});
        await(() -> w.count("/messageApi/gps/get") == 2);

        // No fix for 10 s: the timer the last fix set (request code 10) tells the watch.
        fire(alarm(1030, 10));
        await(() -> w.count("/messageApi/sendGpsHighOt") == 1);

        w.reply("/messageApi/finishMeasurement/", (byte[]) null);
        // High-rate GPS and both timeout timers stop.
        await(() -> listeners(GPS, PrimaryLocationListener.class) == 0 && alarm(1030, 10) == null && alarm(1030, 11) == null);
    }

    /** Mid rate: the Now service's commands 1007/1008 start and stop it; its fixes reach the Now service. */
    @Test
    public void nowModeCommandsStartAndStopMidRateFixesForTheNowService() throws Exception {
        startPhone();
        // Command 1007 from the Now service adds a MidLocationListener on GPS.
        f.now.get().broadcastCode(1007);
        await(() -> listeners(GPS, MidLocationListener.class) == 1);
        long t = System.currentTimeMillis();
        fix(GPS, 35.0, 139.0, 50.0, 20f, t);
        // Moves 0.001 degree north 30 s after the first fix.
        fix(GPS, 35.001, 139.0, 50.0, 20f, t + 30000);
        await(() -> nowFixes.size() == 2);
        float[] d = new float[1];
        // Range is the platform distance between the two fixes, about 111 m. Speed is range /
        // 30000 ms * 1000 in float, about 3.7 m/s. The strings are compared exactly, so the float
        // steps must match.
        Location.distanceBetween(35.0, 139.0, 35.001, 139.0, d);
        double[] second = nowFixes.get(1);
        assertEquals(Arrays.toString(new double[] {35.001, 139.0, 50.0, d[0], (float) (d[0] / 30000 * 1000), t + 30000}),
                Arrays.toString(second));

        // Command 1008 removes the mid-rate listener.
        f.now.get().broadcastCode(1008);
        await(() -> listeners(GPS, MidLocationListener.class) == 0);
    }

    /** Recognition results become the car flag, 75% to enter car or bicycle, 50% to stay. */
    @Test
    public void activityResultsBecomeTheCarFlagWithTheCodesThresholds() throws Exception {
        startPhone();
        // Recording must be on for recognition to start; the next test shows that turning it off
        // leaves recognition off.
        RecordSettings.getInstance().saveRecordSetting(f.app, true);
        f.pairWatch("w1");
        // deliver returns how many receivers took the result, so waiting for 1 waits until the
        // service has asked for updates.
        await(() -> ActivityRecognition.deliver(f.app, result(DetectedActivity.IN_VEHICLE, 80)) == 1);
        // Car at 80% crosses the 75% entry threshold: flag 2.
        await(() -> carFlag() == 2);
        // Rows of {activity, confidence, expected flag}. Car at 60 keeps 2 (at least 50 to stay).
        // Bicycle at 60 drops to 0, since it is below 75 to enter. Bicycle at 55 stays 0, bicycle
        // at 80 enters 1, bicycle at 55 keeps 1, and still at 100 gives 0.
        int[][] steps = {
            {DetectedActivity.IN_VEHICLE, 60, 2}, {DetectedActivity.ON_BICYCLE, 60, 0}, {DetectedActivity.ON_BICYCLE, 55, 0},
            {DetectedActivity.ON_BICYCLE, 80, 1}, {DetectedActivity.ON_BICYCLE, 55, 1}, {DetectedActivity.STILL, 100, 0},
        };
        int flag = 2;
        for (int[] s : steps) {
            ActivityRecognition.deliver(f.app, result(s[0], s[1]));
            // A change is awaited. An unchanged flag is checked only after settle, since an await
            // would pass at once on the old value.
            if (s[2] != flag) {
                await(() -> carFlag() == s[2]);
            } else {
                settle();
                assertEquals(Arrays.toString(s), flag, carFlag());
            }
            flag = s[2];
        }
        // Play services serves activity updates only to an app that asks for this permission.
        String[] asked = f.app.getPackageManager().getPackageInfo(f.app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).contains("com.google.android.gms.permission.ACTIVITY_RECOGNITION"));
    }

    /** Recording switched on and off again before recognition has connected leaves recognition off. */
    @Test
    public void recordingSwitchedOffWhileRecognitionConnectsLeavesItOff() throws Exception {
        startPhone();
        f.pairWatch("w1");
        ISmartPlusService s = f.bind();
        WatchFixture.Client client = new WatchFixture.Client();
        s.registerSettingCallback(client.settings);
        // Both settings are done on the service's threads before the main looper runs again.
        for (boolean on : new boolean[] {true, false}) {
            client.calls.clear();
            assertEquals(0, s.execute("setRecordSettingAsync", String.valueOf(on)));
            // Polls the callback list for up to 15 s, 10 ms at a time.
            for (int i = 0; i < 1500 && client.calls.isEmpty(); i++) {
                Thread.sleep(10);
            }
            assertEquals(Arrays.asList("setRecordSettingAsync 0"), client.calls);
        }
        settle();
        // No receiver takes the result, so recognition was never left requesting updates.
        assertEquals(0, ActivityRecognition.deliver(f.app, result(DetectedActivity.IN_VEHICLE, 80)));
        assertEquals(0, carFlag());
    }

    /** Battery changes reach the watch as "scale/level"; a repeat of the same values does not. */
    @Test
    public void batteryChangesReachTheWatch() throws Exception {
        // Sticky before the start, so the service reads level 57 as soon as it registers.
        f.app.sendStickyBroadcast(battery(57));
        startPhone();
        WatchFixture.Watch w = f.pairWatch("w1");
        // Two messages arrive for the starting level before any change.
        await(() -> w.count("/messageApi/showMobileBattery/") == 2);
        assertEquals("100/57", w.last("/messageApi/showMobileBattery/"));
        f.app.sendStickyBroadcast(battery(56));
        await(() -> "100/56".equals(w.last("/messageApi/showMobileBattery/")));
        // A repeat of 56 must send nothing, so the count stays 3 after settling.
        f.app.sendStickyBroadcast(battery(56));
        settle();
        assertEquals(3, w.count("/messageApi/showMobileBattery/"));
    }

    /** The watch's log items land in the table of their month; an empty slot is skipped. */
    @Test
    public void theWatchsLogLandsInTheTablesByMonth() throws Exception {
        startPhone();
        RecordSettings.getInstance().saveRecordSetting(f.app, true);
        WatchFixture.Watch w = f.pairWatch("w1");
        // Each slot puts eight keys suffixed with its slot number n; block 0 leaves slot 1 empty.
        long jan = new GregorianCalendar(2024, Calendar.JANUARY, 15, 10, 0).getTimeInMillis();
        long aug = new GregorianCalendar(2024, Calendar.AUGUST, 3, 9, 0).getTimeInMillis();
        long mar1 = new GregorianCalendar(2024, Calendar.MARCH, 1, 0, 0).getTimeInMillis();
        w.put("/dataApi/smartPlusLog/logPath/0", m -> {
            slot(m, 0, jan, 120);
            slot(m, 2, aug, 300);
        });
        // The last slot of the last block belongs to the day before.
        w.put("/dataApi/smartPlusLog/logPath/5", m -> slot(m, 1439, mar1, 7));
        // Three slots were filled, so three rows in all.
        await(() -> rows("sps_log_00") + rows("sps_log_01") == 3);
        // Columns: id, time, steps, action, pressure, lat, long, serial, day, month. The id is day
        // * 10000 + slot: January 15, slot 0 gives 150000.
        assertEquals("150000 " + jan + " 120 2 1013.5 35.5 139.5 w-serial 15 1", row("sps_log_00", 150000));
        // August 3, slot 2 gives 3 * 10000 + 2 = 30002, month 8.
        assertEquals("30002 " + aug + " 300 2 1013.5 35.5 139.5 w-serial 3 8", row("sps_log_01", 30002));
        // Slot 1439 at midnight of March 1 is dated the day before: day 29 of month 2, id 29 *
        // 10000 + 1439 = 291439.
        assertEquals("291439 " + mar1 + " 7 2 1013.5 35.5 139.5 w-serial 29 2", row("sps_log_01", 291439));
    }

    // ---- the watch's log

    private static void slot(DataMap m, int n, long time, int steps) {
        m.putLong("key_log_date" + n, time);
        m.putInt("key_log_activity_type" + n, 2);
        m.putInt("key_log_walk" + n, steps);
        m.putFloat("key_log_pressure" + n, 1013.5f);
        m.putString("key_log_model" + n, "w-model");
        m.putString("key_log_serial" + n, "w-serial");
        m.putDouble("key_log_gps_lati" + n, 35.5);
        m.putDouble("key_log_gps_long" + n, 139.5);
    }

    private static int rows(String table) {
        // COUNT(*) always returns one row, so moveToFirst needs no check.
        try (Cursor c = DatabaseHelper.getInstance().getDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static String row(String table, int id) {
        try (Cursor c = DatabaseHelper.getInstance().getDatabase().rawQuery("SELECT _id, _time, _step, _action, _press,"
                + " _gps_latitude, _gps_longtude, _serial, _day, _month FROM " + table + " WHERE _id = ?",
                new String[] {String.valueOf(id)})) {
            // No row with that id gives null.
            if (!c.moveToFirst()) {
                return null;
            }
            StringBuilder b = new StringBuilder();
            // Joins every column as text, separated by single spaces.
            for (int i = 0; i < c.getColumnCount(); i++) {
                b.append(i == 0 ? "" : " ").append(c.getString(i));
            }
            return b.toString();
        }
    }

    // ---- the system's part: locations, satellites, recognition, battery, alarms, service starts

    private void fix(String provider, double lat, double lon, double alt, float accuracy, long time) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(alt);
        l.setAccuracy(accuracy);
        l.setTime(time);
        // Moves the elapsed clock 60 s on for each fix.
        elapsed += 60_000_000_000L;
        l.setElapsedRealtimeNanos(elapsed);
        // The shadow hands the location to the listeners registered for its provider; pump then
        // passes any start it caused to the service.
        shadowOf(lm).simulateLocation(l);
        pump();
    }

    /** The listeners of the program's class registered for provider. */
    private int listeners(String provider, Class<? extends LocationListener> type) {
        int n = 0;
        // Counts only listeners of the given class, since the primary and secondary listeners can
        // both be on GPS.
        for (LocationListener l : shadowOf(lm).getLocationUpdateListeners(provider)) {
            n += type.isInstance(l) ? 1 : 0;
        }
        return n;
    }

    /** The system sees count satellites in use and tells the GpsStatus listeners. */
    private void satellites(int count) {
        ((LegacyGpsStatusShadow) shadowOf(lm)).simulateGpsStatus(count);
        pump();
    }

    private static ActivityRecognitionResult result(int type, int confidence) {
        return new ActivityRecognitionResult(new DetectedActivity(type, confidence), System.currentTimeMillis(),
                SystemClock.elapsedRealtime());
    }

    private int carFlag() {
        DataMap m = f.phoneItem("/dataApi/activity/carFlag/");
        // -1 means no carFlag item was sent yet, which is not the same as flag 0.
        return m == null ? -1 : m.getInt("key_carFlag");
    }

    private static Intent battery(int level) {
        // Scale is always 100, so the watch sees "100/level".
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /** The alarm set for the main service with this extra and request code, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarm(int extra, int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Both the request code and the "SmartPlusMainService" int extra must match. An intent
            // without the extra reads 0 and never matches the extras used here. The first match is
            // returned.
            if (a.operation != null && shadowOf(a.operation).getRequestCode() == requestCode
                    && shadowOf(a.operation).getSavedIntent().getIntExtra("SmartPlusMainService", 0) == extra) {
                return a;
            }
        }
        return null;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm a) {
        assertTrue("alarm set", a != null);
        alarms.fireAlarm(a);
        pump();
    }

    /** Hands the main service the starts made so far, as the system does; true if it handed any. */
    private boolean pump() {
        // Idling first runs what is already posted, so any starts it makes are in the list below.
        WatchFixture.idle();
        boolean any = false;
        List<Intent> started = f.started();
        for (; handed < started.size(); handed++) {
            ComponentName c = started.get(handed).getComponent();
            if (f.main != null && c != null && c.getClassName().equals(SmartPlusMainService.class.getName())) {
                // startId is handed + 1, so ids start at 1 and rise with each start; the null
                // check skips starts made before the service exists.
                f.main.get().onStartCommand(started.get(handed), 0, handed + 1);
                any = true;
            }
        }
        // Idles again so the work the handed starts posted also runs.
        WatchFixture.idle();
        return any;
    }

    /** Pumps until the condition holds; fails after 15 s. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // 1500 rounds of 10 ms is about 15 s; each round pumps before testing the condition.
        for (int i = 0; i < 1500; i++) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Pumps until the service's tasks have ended and started nothing more. */
    private void settle() throws InterruptedException {
        // Done only when a pump passed on no start and the fixture reports the service's tasks
        // finished.
        await(() -> !pump() && WatchFixture.tasksDone());
    }
}
