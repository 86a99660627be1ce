package com.dradania.cwd.swpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradania.cwd.swpartner.Service.SmartPlusMainService;
import com.dradania.cwd.swpartner.Service.WatchFixture;
import com.dradania.cwd.swpartner.meter.AltimeterSettingFragment;
import com.dradania.cwd.swpartner.meter.ColorSettingFragment;
import com.dradania.cwd.swpartner.meter.FaceColorSettingFragment;
import com.dradania.cwd.swpartner.meter.HometownSettingFragment;
import com.dradania.cwd.swpartner.meter.MeterSettingFragment;
import com.dradania.cwd.swpartner.watchface.PageController;
import com.dradania.cwd.swpartner.watchface.WatchFaceFragment;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The watch tab: the face picker and the face settings, on the main screen as the
 * program reaches it, with the paired watch played on the data layer stand-in (WatchFixture). Drawn
 * natively, so that what a user sees of the faces can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchTabTest {

    private WatchFixture phone;
    private WatchFixture.Watch watch;
    private SmartPlusTopActivity top;

    @Before
    public void openTheWatchTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        FirstRun.installCompanionApp();
        FirstRun.completeFirstBoot();
        phone = new WatchFixture().startPhone();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, SmartPlusMainService.class), new ComponentName(app, SmartPlusMainService.class),
                phone.main.get().onBind(new Intent()));
        watch = phone.pairWatch("w1");
        watch.faceId = 2;
        SmartPlusStartActivity start = Robolectric.buildActivity(SmartPlusStartActivity.class, new Intent())
                .setup().get();
        top = Robolectric.buildActivity(SmartPlusTopActivity.class, shadowOf(start).getNextStartedActivity())
                .setup().get();
        WatchFixture.await(() -> top.getSupportFragmentManager().findFragmentByTag("wait") == null);

        // The watch tab opens (the first start) and its page asks for the watch data.
        WatchFixture.await(() -> top.findViewById(R.id.main_frame) != null
                && top.findViewById(R.id.main_frame).getHeight() > 0 && top.getWatchPage() != null);
        // The window gets its focus: the page is laid out to main_frame.
        top.onWindowFocusChanged(true);
        WatchFixture.await(() -> top.getSessionData().getItems().length > 0);
        WatchFixture.idle();
        // The page's buttons take taps 2 s after it is set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @After
    public void stopPhone() {
        phone.stop();
    }

    private String text(int id) {
        return ((TextView) top.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return top.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a view and lets the page's 500 ms button lock pass. */
    private void tap(int id) {
        top.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** Taps next until the face with this name shows. */
    private void pageTo(int nameId) {
        for (int i = 0; i < 7 && !text(R.id.watchface_name).equals(top.getString(nameId)); i++) {
            tap(R.id.next_button);
        }
        assertEquals(top.getString(nameId), text(R.id.watchface_name));
    }

    /** The setting screen on top, once it is laid out. */
    private Fragment setting() {
        WatchFixture.idle();
        Fragment screen = top.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        WatchFixture.await(() -> screen.getView().getHeight() > 0 && !screen.getView().isLayoutRequested());
        return screen;
    }

    private static CheckBox rowCheck(ListView list, int position, int checkId) {
        return (CheckBox) list.getAdapter().getView(position, null, list).findViewById(checkId);
    }

    /** Faces with names, descriptions and labels, the cursor on the watch's face; paging by buttons and swipes. */
    @Test
    public void pickerShowsTheFacesAndTheCursorOnTheWatchsFace() {
        assertTrue(shown(R.id.watchface_img_layout));
        assertEquals(top.getString(R.string.watch_name_segment), text(R.id.watchface_name));
        assertEquals(top.getString(R.string.watch_desc_segment), text(R.id.watchface_desc));
        assertFalse(shown(R.id.selected_cursor));

        tap(R.id.next_button);
        assertEquals(top.getString(R.string.watch_name_outdooranalog), text(R.id.watchface_name));
        assertEquals(top.getString(R.string.watch_desc_outdooranalog), text(R.id.watchface_desc));
        assertFalse(shown(R.id.selected_cursor));
        // The analog face's labels: the date and its two meters as the watch has them (altitude, air pressure).
        assertEquals(top.getString(R.string.watch_element_date), text(R.id.element_str_upright));
        assertEquals(top.getString(R.string.watch_meter_alti), text(R.id.element_str_upleft));
        assertEquals(top.getString(R.string.watch_meter_baro), text(R.id.element_str_downleft));
        assertTrue(shown(R.id.element_str_upleft) && shown(R.id.element_guide_img));

        // The watch uses the digital face: the cursor instead of the labels.
        tap(R.id.next_button);
        assertEquals(top.getString(R.string.watch_name_outdoordigital), text(R.id.watchface_name));
        assertTrue(shown(R.id.selected_cursor));
        assertFalse(shown(R.id.element_str_upleft));

        tap(R.id.prev_button);
        tap(R.id.prev_button);
        tap(R.id.prev_button);
        assertEquals(top.getString(R.string.watch_name_combi), text(R.id.watchface_name));

        // A swipe to the left shows the next face (the first, after the last).
        ViewPager pager = (ViewPager) top.findViewById(R.id.watchface_viewpager);
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        for (int i = 0; i < 20 && !text(R.id.watchface_name).equals(top.getString(R.string.watch_name_segment)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pager.computeScroll();
        }
        assertEquals(top.getString(R.string.watch_name_segment), text(R.id.watchface_name));
        assertEquals(7, pager.getCurrentItem());

        // Each face's element labels can be read.
        int[] labels = {R.id.element_str_upleft, R.id.element_str_upright, R.id.element_str_downleft,
                R.id.element_str_downright};
        for (int face = 0; face < 7; face++) {
            for (int label : labels) {
                if (shown(label)) {
                    Legibility.assertReadable((TextView) top.findViewById(label));
                }
            }
            tap(R.id.next_button);
        }
    }

    /** "Switch face" sends the face to the watch and the cursor follows the result. */
    @Test
    public void switchFaceSendsTheFaceAndTheCursorFollows() {
        pageTo(R.string.watch_name_outdooranalog);
        assertFalse(shown(R.id.selected_cursor));
        assertEquals(top.getString(R.string.watch_setting_switchface), text(R.id.bottom_button));
        tap(R.id.bottom_button);
        WatchFixture.await(() -> shown(R.id.selected_cursor));
        assertEquals(1, phone.phoneItem("/dataApi/Face/selected/").getInt("key_selected_faceid"));
        assertEquals(1, top.getSessionData().getMaxItems());
        assertFalse(shown(R.id.element_str_upleft));
    }

    /** The meter slots of a face show its meters; a change goes to the watch. */
    @Test
    public void meterSlotsShowTheFacesMetersAndAChangeGoesToTheWatch() {
        pageTo(R.string.watch_name_outdoordigital);
        tap(R.id.upper_button);
        assertTrue(setting() instanceof MeterSettingFragment);
        ListView list = (ListView) top.findViewById(R.id.meter_list);
        assertEquals(3, list.getChildCount());
        Spinner first = (Spinner) list.getChildAt(0).findViewById(R.id.spinner);
        Spinner third = (Spinner) list.getChildAt(2).findViewById(R.id.spinner);
        // The digital face's meters as the watch has them: altitude, air pressure, compass.
        assertEquals(top.getString(R.string.watch_meter_alti),
                ((TextView) first.getSelectedView()).getText().toString());
        assertEquals(top.getString(R.string.watch_meter_compass),
                ((TextView) third.getSelectedView()).getText().toString());

        // Steps in the third slot.
        for (int i = 0; i < third.getCount(); i++) {
            if (((com.dradania.cwd.swpartner.meter.MeterItem) third.getItemAtPosition(i)).getId() == 5) {
                third.setSelection(i);
            }
        }
        WatchFixture.await(() -> phone.phoneItem("/dataApi/Face/smallMeter/OD/") != null);
        assertEquals(5, phone.phoneItem("/dataApi/Face/smallMeter/OD/").getInt("key_smallmeter03"));
        assertEquals(1, phone.phoneItem("/dataApi/Face/smallMeter/OD/").getInt("key_smallmeter01"));
        // The progress ends with the watch's answer (it stays at least 500 ms); no error.
        WatchFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return top.getSupportFragmentManager().findFragmentByTag("prg") == null;
        });
        assertNull(top.getSupportFragmentManager().findFragmentByTag("err_setting"));
    }

    /** In Japan the meter icons keep metres, whatever the unit setting. */
    @Test
    public void inJapanTheMeterIconsShowMetresWithTheImperialUnitSet() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            top.getProfileState().setUnitSetting(1);
            pageTo(R.string.watch_name_outdooranalog);
            tap(R.id.upper_button);
            assertTrue(setting() instanceof MeterSettingFragment);
            ImageView icon = (ImageView) ((ListView) top.findViewById(R.id.meter_list)).getChildAt(0)
                    .findViewById(R.id.meter_icon);
            assertEquals(R.drawable.ic_analog_meter_altimeter, shadowOf(icon.getDrawable()).getCreatedFromResId());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Face colour and segment colour rows show the current colour; a pick goes to the watch. */
    @Test
    public void colourRowsShowTheCurrentColourAndAPickGoesToTheWatch() {
        pageTo(R.string.watch_name_outdooranalog);
        tap(R.id.middle_button);
        assertTrue(setting() instanceof FaceColorSettingFragment);
        ListView colours = (ListView) top.findViewById(R.id.color_list);
        assertEquals(3, colours.getChildCount());
        assertTrue(((CheckBox) colours.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        assertEquals(top.getString(R.string.watch_color_orange),
                ((TextView) colours.getChildAt(1).findViewById(R.id.textview)).getText().toString());
        colours.performItemClick(colours.getChildAt(1), 1, 1);
        WatchFixture.await(() -> phone.phoneItem("/dataApi/setting/colorVariationSetting/outdoorAnalog/") != null);
        assertEquals(1, phone.phoneItem("/dataApi/setting/colorVariationSetting/outdoorAnalog/")
                .getInt("key_color_variation"));
        WatchFixture.await(() -> rowCheck(colours, 1, R.id.checkbox).isChecked());
        assertFalse(rowCheck(colours, 0, R.id.checkbox).isChecked());

        top.onBackPressed();
        WatchFixture.idle();
        pageTo(R.string.watch_name_segment);
        assertEquals(top.getString(R.string.watch_setting_segment), text(R.id.middle_button));
        tap(R.id.middle_button);
        assertTrue(setting() instanceof ColorSettingFragment);
        ListView segments = (ListView) top.findViewById(R.id.color_list);
        // The segment colour the watch has: black (the default).
        assertTrue(((CheckBox) segments.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) segments.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        segments.performItemClick(segments.getChildAt(0), 0, 0);
        WatchFixture.await(() -> rowCheck(segments, 0, R.id.checkbox).isChecked());
        assertEquals(0, phone.phoneItem("/dataApi/setting/blackSegmentSetting/").getInt("key_segment"));
    }

    /**
     * The watch sets the segment colour and a face's meters itself: the open watch tab asks for the
     * watch data again and shows it, and so does the face's open Meter screen.
     */
    @Test
    public void settingsMadeOnTheWatchShowOnTheOpenTabAndMeterScreen() {
        assertEquals(1, top.getSessionData().getLevel());
        pageTo(R.string.watch_name_outdoordigital);
        tap(R.id.upper_button);
        ListView meters = (ListView) setting().getView().findViewById(R.id.meter_list);
        watch.put("/dataApi/Face/smallMeter/OD/", m -> {
            m.putInt("key_smallmeter01", 1);
            m.putInt("key_smallmeter02", 2);
            m.putInt("key_smallmeter03", 5);
            m.putLong("key_smallmeter_time", 1L);
        });
        // Steps in the third slot, where the compass was.
        WatchFixture.await(() -> meters.getChildCount() == 3 && top.getString(R.string.watch_meter_step).equals(
                ((TextView) ((Spinner) meters.getChildAt(2).findViewById(R.id.spinner)).getSelectedView()).getText().toString()));
        top.onBackPressed();
        watch.put("/dataApi/setting/blackSegmentSetting/", m -> {
            m.putInt("key_segment", 0);
            m.putLong("key_segment_time", 1L);
        });
        WatchFixture.await(() -> top.getSessionData().getLevel() == 0);
        pageTo(R.string.watch_name_segment);
        tap(R.id.middle_button);
        assertTrue(rowCheck((ListView) setting().getView().findViewById(R.id.color_list), 0, R.id.checkbox).isChecked());
    }

    /** The home town list checks the watch's home town; a pick goes to the watch. */
    @Test
    public void homeTownListChecksTheWatchsTownAndAPickGoesToTheWatch() {
        pageTo(R.string.watch_name_worldtime);
        assertEquals(top.getString(R.string.watch_setting_hometown), text(R.id.middle_button));
        tap(R.id.middle_button);
        assertTrue(setting() instanceof HometownSettingFragment);
        ListView towns = (ListView) top.findViewById(R.id.home_list);
        int tokyo = -1;
        int paris = -1;
        for (int i = 0; i < towns.getCount(); i++) {
            String id = ((com.dradania.cwd.swpartner.Service.appdata.LabelValue) towns.getItemAtPosition(i)).getLabel();
            tokyo = id.equals("Asia/Tokyo") ? i : tokyo;
            paris = id.equals("Europe/Paris") ? i : paris;
        }
        assertTrue(rowCheck(towns, tokyo, R.id.hometown_lists_checkBox).isChecked());
        assertFalse(rowCheck(towns, paris, R.id.hometown_lists_checkBox).isChecked());

        towns.performItemClick(towns.getAdapter().getView(paris, null, towns), paris, paris);
        int picked = paris;
        WatchFixture.await(() -> rowCheck(towns, picked, R.id.hometown_lists_checkBox).isChecked());
        assertEquals("Europe/Paris", phone.phoneItem("/dataApi/setting/homeTownSetting/").getString("key_time_zone"));
        assertEquals("Europe/Paris", top.getSessionData().getLabels()[0].getLabel());
    }

    /** The altimeter follows the watch; turning it on asks for location, checks the providers, then goes to the watch. */
    @Test
    public void altimeterFollowsTheWatchAndTurningItOnNeedsLocation() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        pageTo(R.string.watch_name_altigraph);
        tap(R.id.middle_button);
        assertTrue(setting() instanceof AltimeterSettingFragment);
        CheckBox box = (CheckBox) top.findViewById(R.id.altimeter_checkBox);
        // The watch has it on (the default).
        assertTrue(box.isChecked());

        top.findViewById(R.id.altimeter_frame).performClick();
        WatchFixture.await(() -> !box.isChecked());
        assertFalse(phone.phoneItem("/dataApi/setting/altitudeFlagSetting/").getBoolean("key_altitude_flag"));

        // On again: the location permission is asked first.
        top.findViewById(R.id.altimeter_frame).performClick();
        WatchFixture.idle();
        DialogFragment ask = (DialogFragment) top.getSupportFragmentManager().findFragmentByTag("err_init");
        ask.getDialog().findViewById(android.R.id.button1).performClick();
        WatchFixture.idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(top).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        top.onRequestPermissionsResult(8, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        WatchFixture.await(() -> box.isChecked());
        assertTrue(phone.phoneItem("/dataApi/setting/altitudeFlagSetting/").getBoolean("key_altitude_flag"));
        assertTrue(top.getSessionData().getGroups()[0].getAltiSettings());
    }

    /** Turning the altimeter on with location off leaves it off, sends nothing and offers the location settings. */
    @Test
    public void altimeterStaysOffWhileLocationIsOff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        pageTo(R.string.watch_name_combi);
        tap(R.id.middle_button);
        setting();
        CheckBox box = (CheckBox) top.findViewById(R.id.altimeter_checkBox);
        top.findViewById(R.id.altimeter_frame).performClick();
        WatchFixture.await(() -> !box.isChecked());

        top.findViewById(R.id.altimeter_frame).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(box.isChecked());
        assertFalse(phone.phoneItem("/dataApi/setting/altitudeFlagSetting/").getBoolean("key_altitude_flag"));
        assertNull(top.getSupportFragmentManager().findFragmentByTag("prg"));
        assertNotNull(top.getSupportFragmentManager().findFragmentByTag("err_location"));
    }

    /** Next on the last face wraps to the first (it went to an eighth face that does not exist). */
    @Test
    public void nextOnTheLastFaceWrapsToTheFirst() {
        tap(R.id.prev_button);
        assertEquals(top.getString(R.string.watch_name_combi), text(R.id.watchface_name));
        tap(R.id.next_button);
        assertEquals(top.getString(R.string.watch_name_segment), text(R.id.watchface_name));
        tap(R.id.next_button);
        assertEquals(top.getString(R.string.watch_name_outdooranalog), text(R.id.watchface_name));
    }

    /** A layout pass before the pager has its pages takes the page out of the tab host that holds it. */
    @Test
    public void layoutBeforeThePagerHasPagesRemovesThePageFromItsHost() {
        Fragment host = top.getSupportFragmentManager().findFragmentByTag("main");
        WatchFaceFragment fresh = WatchFaceFragment.newInstance((PageController) host);
        host.getChildFragmentManager().beginTransaction().replace(R.id.main_frame, fresh, "watch_main").commitNow();
        fresh.applyLayoutParams(fresh.createLayoutParams(480, 600, 480, 600, 0, 0, 480, 600));
        WatchFixture.idle();
        assertNull(host.getChildFragmentManager().findFragmentByTag("watch_main"));
    }
}
