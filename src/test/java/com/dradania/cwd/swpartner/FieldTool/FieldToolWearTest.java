/*
 * Robolectric tests of the Field Tool's MainActivity, whose pages are ToolFragments held in
 * toolPager. Each test starts the watch services through PhoneFixture and often pairs a phone,
 * which then sends the tool list, settings, GPS and tide over the data layer. Tests step through
 * pages with the upper stem key or a swipe, feed sensor events through the SensorManager shadow,
 * and wait for each page's value text. PeekServiceShadow answers peekService with a binder that a
 * test stores, so receivers can reach the watch service. startWithPhone also relays the watch
 * service's status broadcast to the manifest's receivers by reflection.
 */
package com.dradania.cwd.swpartner.FieldTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradania.cwd.glyph.TidePrediction;
import com.dradania.cwd.glyph.TidePredictor;
import com.dradania.cwd.swpartner.FieldTool.fragment.BarometerFragment;
import com.dradania.cwd.swpartner.FieldTool.fragment.ToolFragment;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.PhoneFixture;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;
import com.dradania.cwd.swpartner.cwdSensor.Sunlight;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowSensor;

/**
 * The Field Tool under the watch's manifest: the watch service bound and the phone played on
 * the data layer (PhoneFixture), the sensors fed through Robolectric's sensor shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w200dp-h200dp-round-watch-xhdpi", shadows = FieldToolWearTest.PeekServiceShadow.class)
public class FieldToolWearTest {
    /**
     * Created for each test instance, together with the sensor manager and the pressure sensor it
     * registers.
     */
    private final PhoneFixture f = new PhoneFixture();
    private final SensorManager sensors = (SensorManager) f.app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor pressure = add(Sensor.TYPE_PRESSURE);
    /**
     * Set by startWithPhone, which setToolsFromThePhone calls as well.
     */
    private PhoneFixture.Phone phone;

    /** The system's peekService: the watch service's binder once a watch part has bound it. */
    @Implements(BroadcastReceiver.class)
    public static class PeekServiceShadow extends ShadowBroadcastReceiver {
        /**
         * Stays null until a test stores the watch service's binder.
         */
        static IBinder watchService;

        @Implementation
        protected IBinder peekService(Context context, Intent service) {
            return ISmartPlusWearService.class.getName().equals(service.getAction()) ? watchService : null;
        }
    }

    /** The tools the phone's button tab turned on (compass, barometer) and their copies; the app button's app */
    @Test
    public void theAppOpensOnTheSavedToolAndASwipeAndTheUpperKeyGoToTheNextPage() {
        setToolsFromThePhone();
        // A made-up clock activity, registered with the package manager so it resolves when
        // launched.
        ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Main");
        shadowOf(f.app.getPackageManager()).addActivityIfNotPresent(clock);
        phone.send("/messageApi/showPackageName/", clock.flattenToString()); // the phone's choice for the app button
        phone.await("/messageApi/respSetAppButton/");
        // Opens on compass, the first enabled tool; the upper key and a swipe each step through
        // barometer, compass_0 and barometer_0 in turn.
        ActivityController<MainActivity> first = open(new Intent());
        MainActivity app = first.get();
        assertEquals("compass", app.toolPager.getCurrent().getTag());
        upperKey(app);
        assertShown(app, "barometer");
        swipeUp(app);
        assertShown(app, "compass_0");
        upperKey(app);
        assertShown(app, "barometer_0");
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STEM_2));
        assertEquals(clock, shadowOf(app).getNextStartedActivity().getComponent());
        // The first activity is destroyed so that the reopened one starts fresh.
        first.pause().stop().destroy();

        MainActivity again = open(new Intent()).get();
        assertShown(again, "barometer");
        // Four pages: the two enabled tools and a copy of each.
        assertEquals(4, again.toolPager.fragments.size());
    }

    /** The six tools, each on the value computed from its sensors or from the watch service */
    @Test
    public void eachToolShowsTheValueOfItsSensorsOrOfTheWatchService() throws Exception {
        // Added before the watch starts, so the services find these sensors.
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = add(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor counter = add(Sensor.TYPE_STEP_COUNTER);
        phone = startWithPhone();
        // A fixed declination of 7°: magnetic east's 90° plus 7° is the 97° the compass shows
        // below.
        phone.put("/dataApi/setting/fixedDeclination/", m -> m.putFloat("key_fixed_declination", 7f));
        phone.put("/dataApi/setting/gps/", m -> {
            m.putDouble("key_gps_latitude", 40.7128);
            m.putDouble("key_gps_longitude", -74.0060);
            m.putLong("key_gps_time", System.currentTimeMillis());
        });
        TidePrediction tide = putTheHarboursTide(phone);
        CwdSensorManager client = new CwdSensorManager(f.app);
        client.bindSensorLogService(() -> { });
        // The GPS time must reach the sensor log client before getSunlight can compute the day
        // from the position.
        f.await(() -> client.getGPSdataTime() != null);
        // Two step-counter readings; the myself page shows their difference, 5042 − 5000 = 42.
        feed(counter, 5000f, 5042f);
        MainActivity app = f.reading(() -> open(new Intent()).get(),
                990f, 990f, 990f, 990f, 990f); // the altitude that the altimeter asked for
        // All six tools are on here, one page each.
        assertEquals(6, app.toolPager.fragments.size());

        // Flat, the top towards magnetic east: the field's horizontal part points to the watch's left.
        feed(accelerometer, 0f, 0f, 9.81f);
        feed(magnetic, -20f, 0f, -40f);
        awaitValue(app, "compass", "97°");
        upperKey(app);
        awaitValue(app, "altimeter", "195"); // 990 hPa in the standard atmosphere
        upperKey(app);
        awaitValue(app, "barometer", "990");
        upperKey(app);
        // Computes the expected sunrise and sunset with the same client and the current time.
        Sunlight sun = client.getSunlight(Calendar.getInstance());
        awaitValue(app, "daylight", String.format("%02d:%02d", sun.rise[0], sun.rise[1]));
        assertEquals(String.format("%02d:%02d", sun.set[0], sun.set[1]), text(app, R.id.ft_sunset));
        // The tide now, taken as the key shows the page, which reads it then.
        float tideNow = tide.heights[(int) ((System.currentTimeMillis() - tide.date.getTimeInMillis()) / 360000L)];
        upperKey(app);
        // %.0f rounds the tide height the same way the page displays it.
        awaitValue(app, "tidegraph", String.format("%.0f", tideNow));
        assertEquals("Port 1001", text(app, R.id.ft_harbor));
        upperKey(app);
        awaitValue(app, "myself", "42");
    }

    /** The reset of the correction offered on the barometer's copy too; the value on the segment LCD */
    @Test
    public void theAdjustResetOnACopiedBarometerPageResetsTheCorrection() throws InterruptedException {
        setToolsFromThePhone();
        MainActivity app = open(new Intent()).get();
        // Three upper-key presses step from compass through barometer and compass_0 to
        // barometer_0.
        for (int i = 0; i < 3; i++) {
            upperKey(app);
        }
        assertShown(app, "barometer_0");
        BarometerFragment barometer = (BarometerFragment) app.toolPager.getCurrent();
        barometer.sensor.setPressureCorr(1010f); // as the watch's settings correct it
        awaitValue(app, "barometer_0", "1010");
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STEM_1));
        // The sleep, then a repeat event with count 1 and a fresh time, make the press last long
        // enough to count as long.
        Thread.sleep(1250); // held for the long press (the activity times it by the wall clock)
        app.dispatchKeyEvent(KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STEM_1), SystemClock.uptimeMillis(), 1));
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_STEM_1));
        assertEquals("1010", f.util.text); // a long press of the upper key

        // A long click on the value asks for confirmation through startActivityForResult.
        app.toolPager.getCurrent().getView().findViewById(R.id.ft_value).performLongClick();
        ShadowActivity.IntentForResult asked = shadowOf(app).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals(102, asked.requestCode);
        // The confirmation activity is built from the intent the page asked for, and its reset
        // button finishes it with a result code.
        Activity confirm = Robolectric.buildActivity(ConfirmAdjustResetActivity.class, asked.intent).setup().get();
        confirm.findViewById(R.id.ft_confirm_reset).performClick();
        assertTrue(confirm.isFinishing());
        // Delivers the confirmation's result code back to the Field Tool, which then resets the
        // correction to 1000 hPa.
        shadowOf(app).receiveResult(asked.intent, shadowOf(confirm).getResultCode(), null);
        awaitValue(app, "barometer_0", "1000");
        assertEquals(1000f, barometer.sensor.getPressureValue(), 0.001f);
        assertEquals("1000", f.util.text);
    }

    /** The phone's unit reaches the tools through the receiver's answer to UNIT_STATUS */
    @Test
    public void theReceiverAnswersTheUnitStatusAndTheToolsShowThePhonesUnit() {
        phone = startWithPhone();
        // The tool-id extra set to 2 opens the barometer directly.
        MainActivity app = open(new Intent().putExtra(new com.dradania.cwd.swpartner.FieldTool.settings.AppSettings().getToolIdExtraKey(), 2)).get();
        awaitValue(app, "barometer", "1000");
        // Stores the main service's binder for PeekServiceShadow, so the receiver can read the
        // unit from the watch service.
        PeekServiceShadow.watchService = f.main.get().onBind(new Intent(ISmartPlusWearService.class.getName()));
        phone.put("/dataApi/setting/unitInfo/", m -> m.putInt("key_unit", 1));
        // 1000 hPa in inches of mercury: 1000 × 0.02953 = 29.53.
        awaitValue(app, "barometer", "29.53");
        assertEquals("inHg", text(app, R.id.ft_unit));
    }

    private Sensor add(int type) {
        // Creates the sensor and adds it to the shadow manager, so listeners registered later
        // receive its events.
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    /** The watch's services, the pressure sensor at 1000 hPa, and a phone that pairs. */
    private PhoneFixture.Phone startWithPhone() {
        // Starts the watch while the pressure sensor reads 1000 hPa five times.
        f.reading(f::startWatch, 1000f, 1000f, 1000f, 1000f, 1000f);
        PhoneFixture.Phone phone = f.connectPhone("phone1");
        f.await(() -> f.statuses.contains("CHANGE_PAIRING")); // the watch takes the phone as its own
        try {
            // The phone's status request with its version code, the watch's protocol version.
            phone.send("/messageApi/requestStatus/", String.valueOf(f.app.getPackageManager().getPackageInfo(PhoneFixture.PKG, 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        phone.await("/messageApi/sendStatus/");
        // The system hands the watch service's status broadcast to the receivers of the manifest too.
        f.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                    try {
                        ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(context, intent);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }, new IntentFilter("com.dradania.cwd.swpartner.Service.ISmartplusWearService"));
        return phone;
    }

    /** The phone's button tab: the compass and the barometer on, the other tools off. */
    private void setToolsFromThePhone() {
        phone = startWithPhone();
        // The tool list as the phone sends it: per the javadoc, the compass and barometer on and
        // the others off.
        phone.send("/messageApi/setToolList/", "0:2:1:3:4:5:/true:true:false:false:false:false:/0:1:2:3:4:5:/");
        phone.await("/messageApi/respSetToolList/");
        // Waits for the watch service's status that the button list changed before any test opens
        // the tool.
        f.await(() -> f.statuses.contains("TOOL_BUTTON_STATUS"));
    }

    /** The phone's tide of its harbour (WearSettingSync.sendHarborSetting), which this returns. */
    private TidePrediction putTheHarboursTide(PhoneFixture.Phone phone) {
        Calendar start = Calendar.getInstance(TimeZone.getDefault());
        // A start 12 hours in the past, so the current time falls inside the prediction.
        start.setTimeInMillis(System.currentTimeMillis() - 12 * 3600 * 1000L);
        TidePrediction tide = TidePredictor.predict((short) 1001, start, (byte) 6, (byte) 60, f.app);
        tide.date.set(Calendar.MILLISECOND, 0);
        // The install status is sent before the harbour data.
        phone.put("/dataApi/installStatus/", m -> m.putBoolean("key_installStatus", true));
        phone.put("/dataApi/setting/newHarborSetting/", m -> {
            m.putString("key_harbor", "Port 1001");
            // Sends every predicted height under its index, with the count, the start time and the
            // zone the watch needs to rebuild the tide.
            m.putInt("kay_tide_number", tide.heights.length);
            for (int i = 0; i < tide.heights.length; i++) {
                m.putFloat("key_tidepos" + i, tide.heights[i]);
            }
            m.putInt("key_high_number", 0);
            m.putInt("key_low_number", 0);
            m.putLong("key_time", tide.date.getTimeInMillis());
            m.putString("key_zone", TimeZone.getDefault().getID());
        });
        // The watch stores sps_have_tide_data once the harbour data has arrived.
        f.await(() -> f.app.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).getBoolean("sps_have_tide_data", false));
        return tide;
    }

    /** Opens the Field Tool as its launcher does; returns once the watch service has connected and it is ready. */
    private ActivityController<MainActivity> open(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                intent.setClass(f.app, MainActivity.class)).setup();
        // The activity is ready only after the watch service has connected.
        f.await(() -> controller.get().wearService != null);
        // Runs 500 ms of posted main-looper work so delayed page setup completes before
        // PhoneFixture.idle settles the rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PhoneFixture.idle();
        return controller;
    }

    private static void upperKey(MainActivity app) {
        // A down and up pair of STEM_1, a short press that moves to the next page.
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STEM_1));
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_STEM_1));
        PhoneFixture.idle();
    }

    /** A finger drawn up over most of the screen. */
    private static void swipeUp(MainActivity app) {
        long down = SystemClock.uptimeMillis();
        // From y 350 to y 100 within 150 ms, a 250-pixel upward drag at x 200.
        app.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200f, 350f, 0));
        app.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 200f, 330f, 0));
        app.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 200f, 100f, 0));
        app.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 200f, 100f, 0));
        PhoneFixture.idle();
    }

    private static void assertShown(MainActivity app, String tag) {
        ToolFragment page = app.toolPager.getCurrent();
        assertEquals(tag, page.getTag());
        assertEquals(View.VISIBLE, page.getView().getVisibility());
        for (ToolFragment other : app.toolPager.fragments) {
            // Every page other than the current one must be hidden.
            assertTrue(other == page || other.getView().getVisibility() != View.VISIBLE);
        }
    }

    private void awaitValue(MainActivity app, String tag, String value) {
        assertShown(app, tag);
        try {
            // If the wait runs out, the catch repeats the comparison with the tag as its message,
            // so the failure shows the expected and actual values.
            f.await(() -> value.equals(text(app, R.id.ft_value)));
        } catch (AssertionError e) {
            assertEquals(tag, value, text(app, R.id.ft_value));
        }
    }

    private static String text(MainActivity app, int id) {
        // Looks the view up inside the current page only, since copies share the same ids.
        return ((TextView) app.toolPager.getCurrent().getView().findViewById(id)).getText().toString();
    }

    private void feed(Sensor sensor, float... values) {
        // Accelerometer and magnetic values form one vector, so they go out as a single event.
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER || sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
        } else {
            // For other sensors, each value is sent as its own one-value event, in order: for
            // example, 5000 and then 5042 for the step counter.
            for (float value : values) {
                shadowOf(sensors).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {value}).build(), sensor);
            }
        }
        // Lets the watch's work settle after the events are delivered.
        PhoneFixture.idle();
    }
}
