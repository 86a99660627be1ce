/*
 * Robolectric tests for the watch side, with a PhoneFixture that plays the phone on the data
 * layer. startWithPhone starts the watch, connects "phone1" and waits for WearToolSettingManager
 * to report the connection. Tests then send messages or put data items and await the watch's
 * answers. What the watch keeps is read back through the ISmartPlusWearService from f.bind,
 * through the names in f.statuses, and through f.util's fields (arm side, started face, app key).
 * LiveWallpaperShadow, set through its face field, gives the face the watch reports as current.
 * Several tests change the default time zone, so it is put back after each one.
 */
package com.dradania.cwd.swpartner.Service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.dradania.cwd.glyph.TidePrediction;
import com.dradania.cwd.glyph.TidePredictor;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.appdata.AppInfoParser;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableTestNode;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

/** The watch service and the phone's messages on the watch, with the phone played on the data layer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveWallpaperShadow.class)
public class WatchServiceWearTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own fixture.
     */
    private final PhoneFixture f = new PhoneFixture();
    /**
     * Taken when the instance is built, before any test changes the default, so restoreZone can
     * put back the original.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * The wait on isConnected means messages sent right after return reach a watch that already
     * knows the phone.
     */
    private PhoneFixture.Phone startWithPhone() {
        f.startWatch();
        PhoneFixture.Phone phone = f.connectPhone("phone1");
        f.await(() -> WearToolSettingManager.getInstance().isConnected());
        return phone;
    }

    /** The phone's handshake (DataLayerListener, SmartPlusMainService.waitForWearReady) */
    @Test
    public void theWatchAnswersThePhonesStatusRequestHandshakeAndFaceRequest() throws Exception {
        PhoneFixture.Phone phone = startWithPhone();
        // The phone's request carries its version code as text; it takes status byte 1 as a match and
        // reads the watch's SDK from the next four bytes, big-endian.
        phone.send("/messageApi/requestStatus/", String.valueOf(f.app.getPackageManager().getPackageInfo(PhoneFixture.PKG, 0).versionCode));
        byte[] status = phone.await("/messageApi/sendStatus/").getData();
        // Five bytes: the status byte and a four-byte int.
        assertEquals(5, status.length);
        assertEquals(1, status[0]);
        // ByteBuffer reads big-endian by default, matching how the phone reads the SDK.
        assertEquals(android.os.Build.VERSION.SDK_INT, ByteBuffer.wrap(status, 1, 4).getInt());

        phone.send("/messageApi/showIsCasio/", (byte[]) null);
        assertArrayEquals(new byte[] {1}, phone.await("/messageApi/isCasioWear/").getData());

        // The face now selected: a watch face of this app as the live wallpaper.
        ComponentName face = new ComponentName(PhoneFixture.PKG, "com.dradania.cwd.swpartner.WatchFace.OutDoorDigitalWatchFace");
        // The face is registered as a service of this package. The meta-data entry under
        // "android.service.wallpaper" points at R.xml.watch_face, and the edited info is written
        // back with addOrUpdateService.
        ServiceInfo info = shadowOf(f.app.getPackageManager()).addServiceIfNotPresent(face);
        info.metaData = new Bundle();
        info.metaData.putInt("android.service.wallpaper", R.xml.watch_face);
        shadowOf(f.app.getPackageManager()).addOrUpdateService(info);
        LiveWallpaperShadow.face = face;
        phone.send("/messageApi/requestWatchFaceID/", (byte[]) null);
        // The answer is the face's id as UTF-8 text, "2" for OutDoorDigitalWatchFace.
        assertEquals("2", new String(phone.await("/messageApi/sendWatchFaceID/").getData(), StandardCharsets.UTF_8));
    }

    /** The phone's tool-list and app-button requests (ToolSettingManager, AppItemQueue) */
    @Test
    public void thePhonesToolListAndAppButtonRequestsAreAnswered() throws Exception {
        PhoneFixture.Phone phone = startWithPhone();
        ISmartPlusWearService service = f.bind();
        phone.send("/messageApi/getToolList/", (byte[]) null);
        // The default list has six tools in three slash-ended sections, each a colon-ended list:
        // ids, enabled flags, and a third list of numbers.
        assertEquals("0:1:2:3:4:5:/true:true:true:true:true:true:/0:1:2:3:4:5:/", text(phone.await("/messageApi/respToolList/")));
        // Two entries are sent: ids 4 and 0, with enabled true and false.
        phone.send("/messageApi/setToolList/", "4:0:/true:false:/0:1:/");
        phone.await("/messageApi/respSetToolList/");
        // Waiting for TOOL_BUTTON_STATUS means the setting has been applied, not only acknowledged
        // with respSetToolList.
        f.await(() -> f.statuses.contains("TOOL_BUTTON_STATUS"));
        ToolItem tools = service.getToolItem();
        assertEquals(4, tools.ids[0]);
        assertTrue(tools.enabled[0]);
        assertFalse(tools.enabled[1]);
        // Id 0 was sent disabled, while position 0 now holds id 4, enabled. So isAvailable takes a
        // tool id, not a position.
        assertFalse(service.isAvailable(0));

        // The app button: the watch's launcher apps (a clock and this app's own) go to the phone's list, and the phone's
        // choice to the watch system.
        ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Main");
        shadowOf(f.app.getPackageManager()).addActivityIfNotPresent(clock);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(f.app.getPackageManager()).addIntentFilterForActivity(clock, launcher);
        // Counted from the same launcher query after the clock is added, so the expected count
        // includes the clock and this app's own launcher activities.
        int count = f.app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0).size();
        phone.send("/messageApi/callApp/", (byte[]) null);
        assertEquals(count, new JSONObject(text(phone.await("/messageApi/sendAllItemStart/"))).getInt("count"));
        List<String> apps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Clearing before each request keeps await from handing back the previous
            // sendOneAppItem.
            phone.received.clear();
            phone.send("/messageApi/requestOneAppItem/", (byte[]) null);
            apps.add(AppInfoParser.parse(new JSONObject(text(phone.await("/messageApi/sendOneAppItem/")))).getFlattenedComponentName());
        }
        assertTrue(apps.contains(clock.flattenToString()));
        assertTrue(apps.contains(new ComponentName(PhoneFixture.PKG, PhoneFixture.PKG + ".ExilimLink.MainActivity").flattenToString()));
        assertTrue(apps.contains(new ComponentName(PhoneFixture.PKG, PhoneFixture.PKG + ".FieldTool.MainActivity").flattenToString()));
        // The phone's choice is the flattened component name, which must end up in f.util.appKey.
        phone.send("/messageApi/showPackageName/", clock.flattenToString());
        phone.await("/messageApi/respSetAppButton/");
        f.await(() -> clock.flattenToString().equals(f.util.appKey));
    }

    /** The phone's home town and small meters (WearSettingSync.sendHomeTown, sendSmallMeter) */
    @Test
    public void thePhonesHomeTownAndSmallMetersLandInTheWatchsStateWithTheirStatus() throws Exception {
        PhoneFixture.Phone phone = startWithPhone();
        ISmartPlusWearService service = f.bind();
        phone.put("/dataApi/setting/homeTownSetting/", m -> {
            m.putString("key_time_zone", "Europe/London");
            m.putLong("key_synchronized_setting_time", 1000L);
        });
        phone.put("/dataApi/Face/smallMeter/OA/", m -> {
            m.putInt("key_smallmeter01", 4);
            m.putInt("key_smallmeter02", 5);
            m.putInt("key_smallmeter03", 6);
            m.putLong("key_smallmeter_time", 2000L);
        });
        // Both statuses must have been broadcast before the service is read.
        f.await(() -> f.statuses.contains("HOME_TOWN_STATUS") && f.statuses.contains("WATCH_FACE_STATUS"));
        // getDeviceName returns the home town's zone ID here.
        assertEquals("Europe/London", service.getDeviceName());
        // Entry 1 of the face statuses holds the three meters, in key order.
        assertArrayEquals(new int[] {4, 5, 6}, service.getWatchFaceStatuses()[1].parts);

        // Small meters from a node other than the phone are not taken.
        WearableTestNode other = WearableTestNode.connect(f.app, "other", "Other", true);
        PutDataMapRequest meters = PutDataMapRequest.create("/dataApi/Face/smallMeter/OA/");
        meters.getDataMap().putInt("key_smallmeter01", 9);
        other.putDataItem(meters.asPutDataRequest());
        // The phone's later home-town change is awaited before the meters are checked. By then,
        // the other node's item, put first, has had its turn; the meters stay 4,5,6.
        phone.put("/dataApi/setting/homeTownSetting/", m -> m.putString("key_time_zone", "Asia/Tokyo"));
        f.await(() -> "Asia/Tokyo".equals(deviceName(service)));
        assertArrayEquals(new int[] {4, 5, 6}, service.getWatchFaceStatuses()[1].parts);
    }

    /** The phone's body info and selected face reach the watch system's service (FIT_ARM_CHANGE, START_WATCH_FACE) */
    @Test
    public void thePhonesArmAndFaceReachTheWatchSystem() {
        PhoneFixture.Phone phone = startWithPhone();
        // The phone's value 1 reaches the watch system as 0, so the data item's value and f.util's
        // value differ.
        f.await(() -> f.util.armSide == 1); // the left arm (2) until the phone tells
        phone.put("/dataApi/setting/myBodyInfo/", m -> m.putInt("key_my_wrist_arm", 1));
        phone.put("/dataApi/Face/selected/", m -> m.putInt("key_selected_faceid", 7));
        f.await(() -> f.util.armSide == 0 && f.util.faceStarted != null);
        // Face id 7 starts SimpleAnalogWatchFace.
        assertEquals(new ComponentName(PhoneFixture.PKG, "com.dradania.cwd.swpartner.WatchFace.SimpleAnalogWatchFace"),
                f.util.faceStarted);
    }

    /** The phone's log setting: the minutes the watch logs while it is on reach the phone (DataLayerListener.loadLogs' keys) */
    @Test
    public void withThePhonesLogSettingOnTheWatchsMinutesReachThePhone() throws Exception {
        SensorManager sensors = (SensorManager) f.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The step counter is added before the watch starts, so the watch finds it when it starts.
        shadowOf(sensors).addSensor(counter);
        PhoneFixture.Phone phone = startWithPhone();
        phone.put("/dataApi/setting/logSetting/", m -> {
            m.putBoolean("key_logsetting_flag", true);
            m.putLong("key_synchronized_setting_time", 1000L);
        });
        // CHANGE_LOG_RECORD shows the log flag was taken. TOOL_BUTTON_STATUS is awaited with it
        // before any steps are counted.
        f.await(() -> f.statuses.contains("CHANGE_LOG_RECORD") && f.statuses.contains("TOOL_BUTTON_STATUS"));
        // The minutes logged are today's at any time of day: the day is that of a zone where it is midday now.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - System.currentTimeMillis() / 3600000L % 24)));
        // The first reading, 100, is the base the later readings are counted from.
        count(sensors, counter, 100f);
        f.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK)); // the first minute counts from here
        PhoneFixture.idle();
        long minute;
        float steps = 100f;
        do { // again when the minute turned while the watch logged it, so that the minute it logged is known
            // steps is raised by 130 before it is sent, so each logged minute adds exactly 130 to
            // the counter.
            count(sensors, counter, steps += 130f);
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
            // The start of the minute just finished: at 12:34:20 this is 12:34:00 less one minute,
            // 12:33:00.
            minute = System.currentTimeMillis() / 60000L * 60000L - 60000L;
            f.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            PhoneFixture.idle();
        } while (minute != System.currentTimeMillis() / 60000L * 60000L - 60000L);

        AlarmManager alarms = (AlarmManager) f.app.getSystemService(Context.ALARM_SERVICE);
        // Only LogSendAlarm alarms are fired, which sends the log without waiting for its
        // scheduled time.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.onAlarmListener instanceof LogSendAlarm) {
                shadowOf(alarms).fireAlarm(alarm);
            }
        }
        // Minutes since the start of today, for example 753 for 12:33. Each item holds 240
        // minutes, so 753 goes to .../logPath/3.
        int slot = (int) ((minute - ActivityLogStore.startOfToday()) / 60000L);
        String path = "/dataApi/smartPlusLog/logPath/" + slot / 240;
        DataMap[] log = new DataMap[1];
        f.await(() -> (log[0] = item(path)) != null);
        // Every key in the item carries the slot as a suffix.
        assertEquals(minute, log[0].getLong("key_log_date" + slot));
        // 130 is the difference between the counter readings around that minute.
        assertEquals(130, log[0].getInt("key_log_walk" + slot));
        assertEquals(2, log[0].getInt("key_log_activity_type" + slot));
    }

    /** The tide of the harbour the phone set (WearSettingSync.sendHarborSetting), parcelled as a client reads it */
    @Test
    public void theTideOfTheHarbourThePhoneSetIsAnsweredWithItsHighsAndLows() throws Exception {
        PhoneFixture.Phone phone = startWithPhone();
        // The phone's tide: 60 hours from 12 hours ago at 6-minute steps (TideAlarmManager).
        Calendar start = Calendar.getInstance(TimeZone.getDefault());
        // Starting 12 hours back puts now inside the 60 hours the prediction covers.
        start.setTimeInMillis(System.currentTimeMillis() - 12 * 3600 * 1000L);
        TidePrediction tide = TidePredictor.predict((short) 1001, start, (byte) 6, (byte) 60, f.app);
        // Clearing the milliseconds makes base a whole second, so the time expected below is
        // exact.
        tide.date.set(Calendar.MILLISECOND, 0);
        long base = tide.date.getTimeInMillis();
        putHarbour(phone, "Port 1001", tide, TimeZone.getDefault().getID());
        // sps_have_tide_data turning true shows the watch has stored the harbour.
        f.await(() -> f.app.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).getBoolean("sps_have_tide_data", false));

        // In another process a client gets the tide through the proxy, parcelled.
        IBinder local = f.main.get().onBind(null);
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
        ISmartPlusWearService client = new ISmartPlusWearService.Stub.Proxy(remote);
        // Now is 12 h 7 min after base, and the answer starts at 12 h 6 min, the last 6-minute
        // step at or before now.
        long now = base + 12 * 3600 * 1000L + 7 * 60 * 1000L;
        TideData data = client.getTideData3(now, 6);
        assertEquals("Port 1001", data.name);
        assertFalse(data.flags[0]); // the phone's tide, not the demo
        assertEquals(base + 12 * 3600 * 1000L + 6 * 60 * 1000L, data.time);
        assertEquals(60, data.heights.size());
        // The first height is index 121 of the phone's list: 12 hours is 120 steps of 6 minutes,
        // and 6 minutes more is one step more.
        assertEquals(tide.heights[121], (Float) data.heights.get(0), 0f);
        assertTrue(data.highTides.size() > 0 && data.lowTides.size() > 0);
        HighLowTide high = data.highTides.get(data.highTides.size() - 1);
        assertEquals(tide.highs[tide.highs.length - 1].height, high.height, 0f);
        assertEquals(tide.highs[tide.highs.length - 1].flags[3], high.tideData[3]);
    }

    /** The harbour's name (the default before the phone's tide), and its tide times in the harbour's zone on a watch in another */
    @Test
    public void theHarboursTideKeepsToTheHarboursZoneOnAWatchInAnother() throws Exception {
        // Set before the watch starts, so the watch runs in a zone other than the harbour's.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        PhoneFixture.Phone phone = startWithPhone();
        ISmartPlusWearService service = f.bind();
        // Before any tide arrives, the service reports the default harbour name.
        assertEquals("San Francisco", service.getModelName());
        // A phone in Tokyo computed the tide from 20:00 there, early morning of the same day on the watch.
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        // Today's date in Tokyo at 20:00:00, which the next line makes an exact second.
        start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 20, 0, 0);
        start.set(Calendar.MILLISECOND, 0);
        TidePrediction tide = TidePredictor.predict((short) 1001, start, (byte) 6, (byte) 60, f.app);
        putHarbour(phone, "Port 1001", tide, "Asia/Tokyo");
        f.await(() -> f.app.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).getBoolean("sps_have_tide_data", false));
        assertEquals("Port 1001", service.getModelName());

        // From 6 hours on: 2:00 the next day in Tokyo, still the same day on the watch.
        long from = tide.date.getTimeInMillis() + 6 * 3600 * 1000L;
        TideTimeData times = service.getTideTime(from, 6);
        for (int i = 0; i < tide.highs.length; i++) {
            // Each expected time starts from the Tokyo calendar, adds the day offset flags[0], and
            // sets the hour flags[1] and minute flags[2]. The watch must therefore place the times
            // in the harbour's zone, not Los Angeles'.
            Calendar expected = (Calendar) tide.date.clone();
            expected.add(Calendar.DAY_OF_MONTH, tide.highs[i].flags[0]);
            expected.set(Calendar.HOUR_OF_DAY, tide.highs[i].flags[1]);
            expected.set(Calendar.MINUTE, tide.highs[i].flags[2]);
            assertEquals(expected.getTimeInMillis(), times.highTides.get(i).time);
        }
        // The day offsets count from the start's day in Tokyo.
        List<HighLowTide> highs = service.getTideData3(from, 6).highTides;
        // from falls on the next day in Tokyo, so the day offset the service reports is one less
        // than the phone's.
        assertEquals(tide.highs[tide.highs.length - 1].flags[0] - 1, highs.get(highs.size() - 1).tideData[0]);
    }

    /** Today's steps once the step counter has counted (CwdSensorManager through the sensor log service) */
    @Test
    public void todaysStepsAreThoseTheStepCounterCounted() throws Exception {
        SensorManager sensors = (SensorManager) f.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        f.startWatch();
        ISmartPlusWearService service = f.bind();
        // The first reading is the base; 5042 less 5000 gives the 42 steps counted today.
        for (float value : new float[] {5000f, 5042f}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {value}).build(), counter);
        }
        f.await(() -> "42".equals(settingValue(service, "Data_Today_Steps")));
    }

    /** A message of the watch's parts to the phone (transferData), here the Now service's accident list */
    @Test
    public void aMessageToThePhoneReachesItWithItsPayload() throws Exception {
        PhoneFixture.Phone phone = startWithPhone();
        String accidents = "[{\"nowmsg\":10,\"accidentlist\":\"3:7:\"}]";
        // transferData sends the bytes to the phone under the path it is given.
        f.bind().transferData("/messageApi/nowmsg/tohandheld/", accidents.getBytes(StandardCharsets.UTF_8));
        // The phone gets the payload unchanged and reads it as UTF-8 JSON.
        JSONArray got = new JSONArray(new String(phone.await("/messageApi/nowmsg/tohandheld/").getData(), StandardCharsets.UTF_8));
        assertEquals(10, got.getJSONObject(0).getInt("nowmsg"));
        assertEquals("3:7:", got.getJSONObject(0).getString("accidentlist"));
    }

    /** The harbour's tide as the phone puts it (WearSettingSync.sendHarborSetting), with the watch's install status. */
    private static void putHarbour(PhoneFixture.Phone phone, String harbour, TidePrediction tide, String zone) {
        // The install status is put first, before the harbour item.
        phone.put("/dataApi/installStatus/", m -> m.putBoolean("key_installStatus", true));
        phone.put("/dataApi/setting/newHarborSetting/", m -> {
            m.putString("key_harbor", harbour);
            // The count of heights goes under "kay_tide_number", then each height under
            // "key_tidepos" plus its index.
            m.putInt("kay_tide_number", tide.heights.length);
            for (int i = 0; i < tide.heights.length; i++) {
                m.putFloat("key_tidepos" + i, tide.heights[i]);
            }
            m.putInt("key_high_number", tide.highs.length);
            m.putInt("key_low_number", tide.lows.length);
            for (int i = 0; i < tide.highs.length; i++) {
                for (int b = 0; b < 4; b++) {
                    // Keys are built as "key_high0" plus the index, "_day0" and the byte position,
                    // so high 12, byte 3 is "key_high012_day03". The 0 is literal text, not
                    // padding.
                    m.putByte("key_high0" + i + "_day0" + b, tide.highs[i].flags[b]);
                }
                m.putFloat("key_high0" + i + "_tide", tide.highs[i].height);
            }
            for (int i = 0; i < tide.lows.length; i++) {
                for (int b = 0; b < 4; b++) {
                    m.putByte("key_low0" + i + "_day0" + b, tide.lows[i].flags[b]);
                }
                m.putFloat("key_low0" + i + "_tide", tide.lows[i].height);
            }
            // The prediction's start in milliseconds, and the zone ID the tide times are counted
            // in.
            m.putLong("key_time", tide.date.getTimeInMillis());
            m.putString("key_zone", zone);
        });
    }

    private static void count(SensorManager sensors, Sensor counter, float steps) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {steps}).build(), counter);
        // Idling makes the watch handle the reading before the caller goes on.
        PhoneFixture.idle();
    }

    /** The watch's own data item at path (the phone receives it), or null. */
    private DataMap item(String path) {
        try {
            // Tasks.await blocks until the data items are read. Any failure becomes an
            // AssertionError, so callers need no throws clause.
            for (DataItem item : Tasks.await(Wearable.getDataClient(f.app).getDataItems())) {
                // Items are matched on path only; the first item with that path is returned.
                if (item.getUri().getPath().equals(path)) {
                    return DataMapItem.fromDataItem(item).getDataMap();
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(com.google.android.gms.wearable.MessageEvent event) {
        return new String(event.getData(), StandardCharsets.UTF_8);
    }

    private static String deviceName(ISmartPlusWearService service) {
        // RemoteException is turned into an AssertionError so this can be called from an await
        // condition.
        try {
            return service.getDeviceName();
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    private static String settingValue(ISmartPlusWearService service, String key) {
        // Wrapped like deviceName so it can be used inside an await condition.
        try {
            return service.getSettingValue(key);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }
}
