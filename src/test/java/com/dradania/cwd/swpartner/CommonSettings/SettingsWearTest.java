/*
 * Robolectric tests for the watch's settings list, its maximum-altitude reset and its colour page.
 * Each test runs against a PhoneFixture that starts the watch services and plays a connected phone
 * on the data layer. setUp pins the default zone to UTC, registers a pressure sensor and only then
 * starts the watch; tearDown puts the saved zone back. Tests find list rows by their
 * SettingListInfo category through position, row and text, and tap them with performItemClick.
 * They advance the sensor log service by firing its minute alarm while PhoneFixture.reading
 * supplies the pressure values, then wait on the screen through f.await.
 */
package com.dradania.cwd.swpartner.CommonSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.RemoteException;
import android.support.wearable.activity.ConfirmationActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.CommonSettings.model.SettingListInfo;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.PhoneFixture;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

/** The watch's settings: the list, its max-height reset and the colour page, with the phone played on the data layer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsWearTest {
    /**
     * Intent action that opens both settings activities; the colour test adds a type to reach its
     * page.
     */
    private static final String LIST = "com.dradania.cwd.swpartner.ACTION_CONFIG_SETTING_LIST";
    /**
     * JUnit builds a new instance for each test, so every test gets its own fixture, sensor and
     * saved zone.
     */
    private final PhoneFixture f = new PhoneFixture();
    private final SensorManager sensors = (SensorManager) f.app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
    /**
     * Read when the instance is built, before setUp changes the default, so tearDown restores the
     * zone the JVM had.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the watch service shows metric in Japan's zone whatever is set
        // The sensor is added before startWatch, so it is already present when the watch services
        // start.
        shadowOf(sensors).addSensor(pressure);
        f.startWatch();
    }

    @After
    public void tearDown() {
        // Restores the default zone so later tests in the same JVM are unaffected by the UTC
        // setting.
        TimeZone.setDefault(zone);
    }

    /** The home town and unit that the phone sets (WearSettingSync's items), the live pressure and altitude, the altitude by location toggled on the watch */
    @Test
    public void theListShowsThePhonesHomeTownAndUnitAndTheLivePressure() {
        PhoneFixture.Phone phone = f.connectPhone("phone1");
        phone.put("/dataApi/setting/homeTownSetting/", m -> {
            m.putString("key_time_zone", "Europe/London");
            m.putLong("key_synchronized_setting_time", 1000L);
        });
        phone.put("/dataApi/setting/unitInfo/", m -> {
            m.putInt("key_unit", 1);
            m.putLong("key_synchronized_setting_time", 1000L);
        });
        // Both statuses must arrive before the list is opened, so the rows already carry the
        // phone's home town and unit.
        f.await(() -> f.statuses.contains("HOME_TOWN_STATUS") && f.statuses.contains("UNIT_STATUS"));
        SettingsStartActivity activity = Robolectric.buildActivity(SettingsStartActivity.class, new Intent(LIST)).setup().get();
        // The list fills after the activity is set up; row returns null until a HOMETOWN row
        // exists.
        f.await(() -> row(activity, "HOMETOWN") != null);
        assertEquals("Home City London", row(activity, "HOMETOWN"));
        assertEquals("Unit Imperial", row(activity, "UNIT"));
        // With no pressure reading yet, the row shows "--" instead of a value.
        assertEquals("Calibrate air pressure --", row(activity, "PRESSURE_CORRECT"));

        // 990 hPa, and its altitude 195.4 m as the sensor log's test works it out
        minute(() -> "Calibrate air pressure 29.23 inHg".equals(row(activity, "PRESSURE_CORRECT"))
                && "Calibrate altitude 641 ft".equals(row(activity, "HEIGHT_CORRECT")));

        // The phone's next home town reaches the open list through the watch service's status broadcast.
        phone.put("/dataApi/setting/homeTownSetting/", m -> {
            m.putString("key_time_zone", "America/New_York");
            m.putLong("key_synchronized_setting_time", 2000L);
        });
        // The list stays open, so this waits for the row to pick up the second home town instead
        // of rebuilding the activity.
        f.await(() -> "Home City New York".equals(row(activity, "HOMETOWN")));

        // A tap toggles the altitude by location; the row shows it once the watch service has it.
        assertEquals("Altitude by location On", row(activity, "HEIGHT_LOCATION_CORRECT"));
        tap(activity, "HEIGHT_LOCATION_CORRECT");
        f.await(() -> "Altitude by location Off".equals(row(activity, "HEIGHT_LOCATION_CORRECT")));
    }

    /** The maximum altitude's reset */
    @Test
    public void theMaxHeightResetResetsTheSensorLogsMaximum() {
        // A sensor log client of its own, used both to listen for the minute's pressure and to
        // read and set the maximum altitude.
        CwdSensorManager client = new CwdSensorManager(f.app);
        client.bindSensorLogService(() -> { });
        SettingsStartActivity activity = Robolectric.buildActivity(SettingsStartActivity.class, new Intent(LIST)).setup().get();
        f.await(() -> row(activity, "HEIGHT_MAX_RESET") != null);
        // The minute's log task sends the pressure to the listeners once it has logged the minute's altitude:
        // a listener registered as the minute starts hears its own first value, then that.
        List<Object> heard = new CopyOnWriteArrayList<>();
        // Registering and firing run inside f.reading, so the minute's log task reads the five 990
        // hPa values given here.
        f.reading(() -> {
            client.registerListener(new CwdSensorEventListener() {
                @Override
                public void onSensorChanged(CwdSensorEvent event) {
                    heard.add(event.getObject());
                }
            }, 1);
            fireMinuteAlarm();
        }, 990f, 990f, 990f, 990f, 990f);
        // Both events must arrive and the client must hold 990 hPa before the altitude correction
        // below has a base to work from.
        f.await(() -> heard.size() == 2 && client.getPressureValue() == 990f);
        client.setHeightCorr(0f, 5000f); // the altitude now 5000 m: the highest, not logged
        assertEquals(5000f, client.getMaxHeight(), 0.01f);

        tap(activity, "HEIGHT_MAX_RESET");
        assertTrue(client.getMaxHeight() < 196f); // the highest of the log: 990 hPa's 195.4 m at most
        // The reset starts ConfirmationActivity carrying the reset-complete string as its message.
        Intent confirmation = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(f.app, ConfirmationActivity.class), confirmation.getComponent());
        assertEquals(f.app.getString(R.string.cs_common_settings_reset_complete), confirmation.getStringExtra(ConfirmationActivity.EXTRA_MESSAGE));
    }

    /** The colour page sets a face's colour in the watch service */
    @Test
    public void theColourPageSetsAFacesColourInTheWatchService() {
        // A bound watch service, used to read each face's colour offset after the tap.
        ISmartPlusWearService service = f.bind();
        SettingsMainActivity activity = Robolectric.buildActivity(SettingsMainActivity.class,
                new Intent(LIST).setType("com.dradania.cwd.swpartner.CATEGORY_CONFIG_COLOR")).setup().get();
        // The colour page is ready once the list holds its nine rows.
        f.await(() -> list(activity) != null && list(activity).getCount() == 9);
        assertEquals("Outdoor Digital Standard (current)", text(activity, 3));
        assertEquals("Outdoor Digital Khaki", text(activity, 5));

        ListView list = list(activity);
        // Clicks row 5, passing 5 as both position and id, to choose Outdoor Digital Khaki.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        // Face 2 takes the chosen offset 5, face 1 keeps 0, and the page finishes after the
        // choice.
        f.await(() -> color(service, 2) == 5);
        assertEquals(0, color(service, 1));
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads a face's colour offset from the watch service; a RemoteException becomes an
     * AssertionError so the test fails instead of swallowing it.
     */
    private static int color(ISmartPlusWearService service, int face) {
        try {
            return service.getWatchFaceStatuses()[face].offset;
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * May return null before the layout is inflated; position checks for that.
     */
    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.cs_setting_list);
    }

    /** The row as it shows: its name and value. */
    private static String text(Activity activity, int position) {
        // Builds a new row view from the adapter with no view to recycle. The name is followed by
        // a space and the result only while the result view is visible, as in "Home City" plus "
        // London".
        View row = list(activity).getAdapter().getView(position, null, list(activity));
        TextView result = (TextView) row.findViewById(R.id.cs_setting_result);
        return ((TextView) row.findViewById(R.id.cs_setting_name)).getText()
                + (result.getVisibility() == View.VISIBLE ? " " + result.getText() : "");
    }

    /** The row of the category (CATEGORY_CONFIG_ less), as it shows; null while the list has none. */
    private static String row(Activity activity, String category) {
        // Returns -1 mapped to null, so callers can wait on a row that is not in the list yet.
        int position = position(activity, category);
        return position < 0 ? null : text(activity, position);
    }

    private static int position(Activity activity, String category) {
        ListView list = list(activity);
        // A linear scan in which the first row whose full category string matches wins; a null
        // list or no match gives -1.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (((SettingListInfo) list.getAdapter().getItem(i)).settingCategory.equals("com.dradania.cwd.swpartner.CATEGORY_CONFIG_" + category)) {
                return i;
            }
        }
        return -1;
    }

    private static void tap(Activity activity, String category) {
        ListView list = list(activity);
        int position = position(activity, category);
        // Clicks the row at the position position finds, with the position also used as the item
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * The sensor log service's minute: its alarm fires and its pressure reading gets 990 hPa; then waits
     * until the condition holds.
     */
    private void minute(BooleanSupplier condition) {
        // Five 990 hPa values cover the minute task's pressure reading; the caller's condition
        // then decides when the screen has caught up.
        f.reading(this::fireMinuteAlarm, 990f, 990f, 990f, 990f, 990f);
        f.await(condition);
    }

    private void fireMinuteAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) f.app.getSystemService(Context.ALARM_SERVICE));
        // Fires every scheduled alarm whose PendingIntent holds the minute action and leaves the
        // others untouched.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("com.dradania.cwd.swpartner.cwdSensorLogService.action.minutes_alarm".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
            }
        }
    }
}
