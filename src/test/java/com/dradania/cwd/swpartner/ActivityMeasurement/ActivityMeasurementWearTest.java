package com.dradania.cwd.swpartner.ActivityMeasurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.cwd.swpartner.ActivityMeasurement.Service.ActivityMeasurementService;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.PhoneFixture;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

/**
 * Activity measurement on the watch: the start screen, the measurement screen, the goal
 * editor and the measurement service, with the watch's services running, the pressure fed through the
 * sensor shadow and the phone played on the data layer with the phone program's paths and payloads.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMeasurementWearTest {
    private static final String MINUTE_ALARM = "com.dradania.cwd.swpartner.cwdSensorLogService.action.minutes_alarm";
    private final PhoneFixture f = new PhoneFixture();
    private final SensorManager sensors = (SensorManager) f.app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
    private ActivityMeasurementService measurement;

    /** Hiking */
    @Test
    public void aHikingMeasurementShowsTheAltitudeAsThePressureChanges() {
        startWatch();
        ActivityMeasurement start = openStart();
        press(start, KeyEvent.KEYCODE_STEM_1); // the page it opens on: hiking
        MeasurementScreenActivity screen = f.reading(() -> open(MeasurementScreenActivity.class),
                1000f, 1000f, 1000f, 1000f, 1000f); // the altitude that the measurement asked for
        f.await(() -> page(screen).contains("111 m") && page(screen).contains("Goal 2000 m"));

        f.reading(this::fireMinuteAlarm, 990f, 990f, 990f, 990f, 990f);
        // 1000 hPa is 110.9 m and 990 hPa 195.4 m (SensorLogWearTest).
        f.await(() -> page(screen).contains("195 m"));
    }

    /** Cycling with the phone's GPS (PhoneGpsManager, DeviceManager, WearSettingSync) */
    @Test
    public void cyclingNeedsThePhonesGpsAndThenShowsItsSpeedAndDistance() throws Exception {
        startWatch();
        PhoneFixture.Phone phone = f.connectPhone("phone1");
        ISmartPlusWearService wear = f.bind();
        f.await(() -> call(wear::isCalibrated));
        ActivityMeasurement start = openStart();
        press(start, KeyEvent.KEYCODE_STEM_2);
        press(start, KeyEvent.KEYCODE_STEM_2);
        press(start, KeyEvent.KEYCODE_STEM_1);
        GpsDisconnectedMessageScreen message = open(GpsDisconnectedMessageScreen.class);
        assertEquals(f.app.getString(R.string.am_gps_off), text(message.findViewById(R.id.gps_off_message)));

        // The phone answers the watch's question with its location permission, and puts its GPS provider's status.
        phone.await("/messageApi/requestGpsPermission");
        phone.send("/messageApi/gpsPermission", new byte[] {1});
        phone.put("/dataApi/GpsProvider/Sts/", m -> {
            m.putInt("key_gpsprovidersts", 252);
            m.putLong("key_gps_set_time", System.currentTimeMillis());
        });
        f.await(() -> call(wear::getOffset) == 4);
        press(start, KeyEvent.KEYCODE_STEM_1);
        MeasurementScreenActivity screen = open(MeasurementScreenActivity.class);
        phone.await("/messageApi/startMeasurement/");
        f.await(() -> page(screen).contains("0.0 km/h") && page(screen).contains("GPS on"));

        // latitude/longitude/altitude/range/speed/time/, as the phone relays a fix
        phone.send("/messageApi/gps/get", "35.6/139.7/40.0/2500.0/5.0/" + System.currentTimeMillis() + "/");
        f.await(() -> page(screen).contains("18.0 km/h") && page(screen).contains("2.50 km"));

        // Started again from the launcher, the measurement that runs opens with what the phone sent.
        openStart();
        MeasurementScreenActivity again = open(MeasurementScreenActivity.class);
        f.await(() -> page(again).contains("18.0 km/h") && page(again).contains("2.50 km"));
        finish(again);
        phone.await("/messageApi/finishMeasurement/");
    }

    /** The goal in feet */
    @Test
    public void aGoalSetInFeetIsSavedInMetersAndShownBack() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London")); // in Japan the watch service keeps meters
        try {
            startWatch();
            PhoneFixture.Phone phone = f.connectPhone("phone1");
            phone.put("/dataApi/setting/unitInfo/", m -> m.putInt("key_unit", 1));
            f.await(() -> f.statuses.contains("UNIT_STATUS"));
            ActivityMeasurement start = openStart();
            for (int i = 0; i < 3; i++) {
                press(start, KeyEvent.KEYCODE_STEM_2);
            }
            shown(start.findViewById(R.id.pager)).performClick(); // the goal page
            MeasurementSettingsScreen settings = open(MeasurementSettingsScreen.class);
            assertEquals("06562 ft", digits(settings)); // 2000 m

            settings.findViewById(R.id.plusBtnArea).performClick(); // the first digit, selected in feet
            settings.findViewById(R.id.backBtn).performClick();
            f.await(() -> goalItem() != null);
            assertEquals(16562 / 3.280839895013123, goalItem().getDouble("key_goal_altitude"), 0.001);
            ActivityMeasurement again = open(ActivityMeasurement.class);
            f.await(() -> page(again).contains("Goal 16562 ft"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Back on the start screen after a measurement */
    @Test
    public void afterAMeasurementTheStartScreenOpensOnItsKind() {
        startWatch();
        ActivityMeasurement start = openStart();
        assertEquals(0, ((ViewPager) start.findViewById(R.id.pager)).getCurrentItem());
        press(start, KeyEvent.KEYCODE_STEM_2);
        press(start, KeyEvent.KEYCODE_STEM_1); // barometer
        MeasurementScreenActivity screen = open(MeasurementScreenActivity.class);
        f.await(() -> page(screen).contains("1000.0 hPa"));

        finish(screen);
        ActivityMeasurement again = open(ActivityMeasurement.class);
        assertEquals(1, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(-1, measurement.getMeasurementKind());
    }

    /** A voice request to the start screen that is already open: "stop" finishes the running measurement */
    @Test
    public void aVoiceStopToTheOpenStartScreenFinishesTheMeasurement() {
        startWatch();
        ActivityController<ActivityMeasurement> start = Robolectric.buildActivity(ActivityMeasurement.class).setup();
        PhoneFixture.idle();
        press(start.get(), KeyEvent.KEYCODE_STEM_1); // hiking
        assertEquals(0, measurement.getMeasurementKind());

        start.pause().newIntent(new Intent("vnd.google.fitness.TRACK").setType("vnd.google.fitness.activity/other")
                .putExtra("actionStatus", "CompletedActionStatus")).resume();
        PhoneFixture.idle();
        assertEquals(-1, measurement.getMeasurementKind());
    }

    /** The top key pressed while the measurement service is not connected starts nothing */
    @Test
    public void theTopKeyWithoutTheMeasurementServiceStartsNothing() {
        startWatch();
        shadowOf(f.app).declareComponentUnbindable(new ComponentName(f.app, ActivityMeasurementService.class));
        ActivityMeasurement start = openStart();
        assertFalse(start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STEM_1)));
    }

    /** The watch's services, the pressure sensor at 1000 hPa, and the measurement service bound by its class. */
    private void startWatch() {
        shadowOf(sensors).addSensor(pressure);
        f.reading(f::startWatch, 1000f, 1000f, 1000f, 1000f, 1000f);
        measurement = Robolectric.buildService(ActivityMeasurementService.class).create().get();
        Intent bind = new Intent(f.app, ActivityMeasurementService.class).setPackage(PhoneFixture.PKG);
        shadowOf(f.app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(f.app, ActivityMeasurementService.class), measurement.onBind(bind));
        PhoneFixture.idle();
    }

    private ActivityMeasurement openStart() {
        ActivityMeasurement start = Robolectric.buildActivity(ActivityMeasurement.class).setup().get();
        PhoneFixture.idle();
        return start;
    }

    /** Opens the next screen started, which is to be of that class. */
    private <T extends Activity> T open(Class<T> screen) {
        Intent next = shadowOf(f.app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        PhoneFixture.idle();
        return opened;
    }

    private void press(Activity screen, int key) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        PhoneFixture.idle();
    }

    /** The top key to the finish page, and a tap on it. */
    private void finish(MeasurementScreenActivity screen) {
        press(screen, KeyEvent.KEYCODE_STEM_1);
        press(screen, KeyEvent.KEYCODE_STEM_1);
        shown(screen.findViewById(R.id.pager)).performClick();
        PhoneFixture.idle();
    }

    private void fireMinuteAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) f.app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (MINUTE_ALARM.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
                PhoneFixture.idle();
                return;
            }
        }
        fail("no minute alarm");
    }

    /** The page a pager shows. */
    private static View shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return child;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The texts of the page the screen's pager shows. */
    private static String page(Activity screen) {
        return text(shown(screen.findViewById(R.id.pager)));
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(text(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return texts.toString();
    }

    private static String digits(MeasurementSettingsScreen settings) {
        int[] ids = {R.id.one_digit, R.id.two_digit, R.id.three_digit, R.id.four_digit, R.id.five_digit};
        StringBuilder digits = new StringBuilder();
        for (int id : ids) {
            digits.append(text(settings.findViewById(id)));
        }
        return digits + " " + text(settings.findViewById(R.id.unit));
    }

    /** The goal altitude as the watch puts it for the phone (WearSettingSync reads it). */
    private DataMap goalItem() {
        try {
            for (DataItem item : Tasks.await(Wearable.getDataClient(f.app).getDataItems())) {
                if (item.getUri().getPath().equals("/dataApi/setting/goalAltitude/")) {
                    return DataMapItem.fromDataItem(item).getDataMap();
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private interface Call<T> {
        T call() throws RemoteException;
    }

    private static <T> T call(Call<T> call) {
        try {
            return call.call();
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }
}
