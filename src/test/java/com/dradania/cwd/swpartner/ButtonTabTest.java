/*
 * Drives the main screen's button tab end to end under Robolectric with native graphics. setUp
 * pins the default time zone, passes first run, binds the real SmartPlusMainService binder from a
 * WatchFixture phone, and scripts a paired watch's answers for the default app, the tool list, the
 * app items and the setting replies. Each test opens the button page and then a setting screen's
 * child tab, and checks what the rows show against the strings the watch receives. The mutable
 * watchApps and watchTools fields feed those scripted answers, so a test changes them before it
 * opens a screen. Waits poll WatchFixture.await while advancing the main looper, and settle and
 * layout measure the window at 480 by screenHeight so that list rows exist to be read.
 */
package com.dradania.cwd.swpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradania.cwd.swpartner.Service.SmartPlusMainService;
import com.dradania.cwd.swpartner.Service.WatchFixture;
import com.dradania.cwd.swpartner.Service.appdata.AppEntry;
import com.dradania.cwd.swpartner.button.AppSettingFragment;
import com.dradania.cwd.swpartner.button.ButtonFragment;
import com.dradania.cwd.swpartner.button.ButtonSettingDragListView;
import com.dradania.cwd.swpartner.button.ButtonSettingFragment;
import com.dradania.cwd.swpartner.meter.AltimeterSettingFragment;
import com.dradania.cwd.swpartner.meter.CompassSettingFragment;
import com.dradania.cwd.swpartner.meter.MyMeterSettingFragment;
import com.google.android.gms.wearable.DataMap;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
 * The button tab: the button page, the tool and app button settings and the tools' detail
 * settings, on the main screen as the program reaches it (EULA accepted, tutorial skipped, the real
 * phone service bound), with the paired watch played on the data layer stand-in. Drawn natively, so
 * that what a user sees of each screen can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ButtonTabTest {

    /**
     * Captured at construction, before setUp changes it, so tearDown can put back the JVM-wide
     * default for the tests that follow.
     */
    private final TimeZone zoneBefore = TimeZone.getDefault();
    private WatchFixture phone;
    private WatchFixture.Watch watch;
    private SmartPlusTopActivity top;
    /** The apps the watch sends, item by item, when the phone asks for its app list. */
    private final List<String> watchApps = new ArrayList<>(Arrays.asList("Timer", "Camera", "Music"));
    /** The watch's tools: ids, on/off and positions. */
    private String watchTools = "0:1:2:5:/true:false:true:false:/1:0:2:3:/";

    @Before
    public void setUp() {
        // Pinned so that time-dependent output does not depend on the host's zone; restored in
        // tearDown.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        Application app = RuntimeEnvironment.getApplication();
        // Only Bluetooth is granted up front; location permission is not, so the compass and
        // altimeter tests meet the permission request.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        FirstRun.installCompanionApp();
        FirstRun.completeFirstBoot();
        phone = new WatchFixture().startPhone();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, SmartPlusMainService.class), new ComponentName(app, SmartPlusMainService.class),
                phone.main.get().onBind(new Intent()));
        watch = phone.pairWatch("w1");
        // The watch's button data: the app button's app, and the tools as ids, on/off and positions.
        watch.answer("/messageApi/callDefaultApp/", e -> watch.reply("/messageApi/getDefaultApp/", app("Timer", true)));
        // Replies with watchTools as it is at the time of each request, so a test may reassign the
        // field before it opens the tool screen.
        watch.answer("/messageApi/getToolList/", e -> watch.reply("/messageApi/respToolList/", watchTools));
        // Tells the phone how many items will follow; the items themselves come one per
        // requestOneAppItem.
        watch.answer("/messageApi/callApp/", e -> watch.reply("/messageApi/sendAllItemStart/",
                "{\"count\":" + watchApps.size() + "}"));
        watch.answer("/messageApi/requestOneAppItem/", e -> {
            // The n-th request gets watchApps[n-1], and requests past the end get no reply. With
            // Timer, Camera and Music, requests 1 to 3 answer those three in order; with an empty
            // list no request is ever answered.
            int n = (int) watch.count("/messageApi/requestOneAppItem/");
            if (n <= watchApps.size()) {
                watch.reply("/messageApi/sendOneAppItem/", app(watchApps.get(n - 1), false));
            }
        });
        // Tool and app-button settings are each acknowledged with an empty reply, which
        // awaitRequestEnd waits for through the progress dialog.
        watch.answer("/messageApi/setToolList/", e -> watch.reply("/messageApi/respSetToolList/", ""));
        watch.answer("/messageApi/showPackageName/", e -> watch.reply("/messageApi/respSetAppButton/", ""));

        // The start activity is built only to get the intent it launches; the main screen is built
        // from that intent.
        SmartPlusStartActivity start = Robolectric.buildActivity(SmartPlusStartActivity.class, new Intent())
                .setup().get();
        top = Robolectric.buildActivity(SmartPlusTopActivity.class, shadowOf(start).getNextStartedActivity())
                .setup().get();
        // Tests begin only after the fragment tagged wait has been removed.
        WatchFixture.await(() -> top.getSupportFragmentManager().findFragmentByTag("wait") == null);
    }

    @After
    public void tearDown() {
        // Stops the fixture's phone so that the next test starts from a fresh pair.
        phone.stop();
        TimeZone.setDefault(zoneBefore);
    }

    /** The page shows the buttons with the selected app's icon; a tap opens the matching settings. */
    @Test
    public void buttonPageShowsTheSelectedAppAndOpensTheSettings() {
        ButtonFragment page = openButtonPage();
        View tool = page.getView().findViewById(R.id.tool_button);
        View app = page.getView().findViewById(R.id.app_button);
        assertEquals(View.VISIBLE, tool.getVisibility());
        assertEquals(View.VISIBLE, app.getVisibility());
        assertEquals(top.getString(R.string.button_tool), text(page.getView(), R.id.tool_text));
        assertEquals(top.getString(R.string.button_app), text(page.getView(), R.id.app_text));
        Legibility.assertReadable((TextView) page.getView().findViewById(R.id.tool_text),
                (TextView) page.getView().findViewById(R.id.app_text));
        // Timer came with an icon in setUp's default-app answer; the app button's background must
        // be that very bitmap, compared by identity.
        AppEntry timer = top.getAppButtonList().getAppEntries()[0];
        assertEquals("com.a/.Timer", top.getAppButtonList().getSelectedPackage());
        assertNotNull(timer.getIcon());
        assertSame(timer.getIcon(), ((BitmapDrawable) app.getBackground()).getBitmap());

        tool.performClick();
        // A count of 1 shows that the tap opened one setting screen and did not stack a second.
        assertEquals(1, openChildTab("tool_button_setting"));
        top.onBackPressed();
        settle();
        // The buttons are locked for a second after a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.performClick();
        assertEquals(1, openChildTab("app_button_setting"));
    }

    /** The watch's tools in their order; at least one stays on; My Meter needs records; drag; each change goes to the watch. */
    @Test
    public void toolButtonsFollowTheWatchAndEachChangeGoesToIt() {
        openButtonPage().getView().findViewById(R.id.tool_button).performClick();
        openChildTab("tool_button_setting");
        ListView list = toolList();
        // watchTools lists ids 0, 1, 2, 5 at positions 1, 0, 2, 3, so id 1 (Altimeter, off) comes
        // first and id 0 (Compass, on) second; the strings sent back keep the ids in the watch's
        // order.
        assertEquals(Arrays.asList("Altimeter:false", "Compass:true", "Barometer:true", "My Meter:false"), rows(list));
        // The tabs are named; a tool that is off shows its box and its name.
        Legibility.assertReadable(tabLabel(R.id.left_tab), tabLabel(R.id.right_tab),
                (TextView) list.getChildAt(0).findViewById(R.id.tool_list_textView));
        // The first row's box is unchecked and must still be visible.
        Legibility.assertShows(check(list, 0));

        // Compass off: sent with the watch's order of ids.
        check(list, 1).performClick();
        // Only the on/off field changes: Compass, first in the id list, goes false, while ids and
        // positions stay as received.
        assertEquals("0:1:2:5:/false:false:true:false:/1:0:2:3:/", awaitToolSetting(1));
        // Barometer is the last one on: it stays on, and the list goes out as it is.
        check(list, 2).performClick();
        // With Barometer the only tool on, the tap is undone on screen yet still sent, so a second
        // setToolList arrives carrying the same string.
        assertEquals("0:1:2:5:/false:false:true:false:/1:0:2:3:/", awaitToolSetting(2));
        assertTrue(check(list, 2).isChecked());

        // My Meter without records: its message.
        check(list, 3).performClick();
        // My Meter's tap opens the dialog tagged err_button_setting, yet a third setting still
        // goes out; the fourth one below shows My Meter on for the watch.
        settle();
        DialogFragment error = (DialogFragment) top.getSupportFragmentManager().findFragmentByTag("err_button_setting");
        assertEquals(top.getString(R.string.dialog_err_not_record),
                ((TextView) error.getDialog().findViewById(android.R.id.message)).getText().toString());
        awaitToolSetting(3);
        error.dismiss();
        settle();

        // Dragging the first row by its handle to the third place.
        View row = list.getChildAt(0);
        View handle = row.findViewById(R.id.tool_list_relative);
        // The touch goes down two pixels inside the handle's left edge. The long click then starts
        // the drag, and the move and the up land just inside the third row's top. All three events
        // share one down time.
        float x = handle.getLeft() + 2;
        long down = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, row.getTop() + 2, 0));
        ((ButtonSettingDragListView) list).onItemLongClick(list, row, 0, 0);
        View third = list.getChildAt(2);
        list.onTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, third.getTop() + 2, 0));
        list.onTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, third.getTop() + 2, 0));
        // Altimeter (id 1) moves from 0 to 2; Compass and Barometer move up.
        assertEquals("0:1:2:5:/false:false:true:true:/0:2:1:3:/", awaitToolSetting(4));
        layout();
        // My Meter is on for the watch but shows off while there are no records.
        assertEquals(Arrays.asList("Compass:false", "Barometer:true", "Altimeter:false", "My Meter:false"), rows(list));
    }

    /** The watch's app list arrives item by item; a pick goes to the watch; an empty list shows its error text. */
    @Test
    public void appListArrivesItemByItemAndAPickGoesToTheWatch() {
        openButtonPage().getView().findViewById(R.id.app_button).performClick();
        openChildTab("app_button_setting");
        // Both conditions are needed: the request count alone can reach three before the last
        // item's row is laid out.
        WatchFixture.await(() -> watch.count("/messageApi/requestOneAppItem/") >= 3 && appRows().size() == 3);
        // Timer is checked because setUp's default-app answer named com.a/.Timer.
        assertEquals(Arrays.asList("Timer:true", "Camera:false", "Music:false"), appRows());
        Legibility.assertReadable((TextView) appList().getChildAt(0).findViewById(R.id.app_lists_textView),
                (TextView) appList().getChildAt(1).findViewById(R.id.app_lists_textView));
        Legibility.assertShows(appList().getChildAt(1).findViewById(R.id.app_lists_checkBox));
        assertEquals(View.VISIBLE, appFragment().getView().findViewById(R.id.app_list).getVisibility());

        // Tapping Music sends its component, which app() built as com.a/.Music; the wait covers
        // the round trip to the watch before the page's selection is read.
        appList().getChildAt(2).performClick();
        WatchFixture.await(() -> "com.a/.Music".equals(top.getAppButtonList().getSelectedPackage()));
        assertEquals("com.a/.Music", watch.last("/messageApi/showPackageName/"));
        settle();
        assertEquals(Arrays.asList("Timer:false", "Camera:false", "Music:true"), appRows());

        // Leaving the screen cancels the list the watch is sending.
        top.onBackPressed();
        settle();
        WatchFixture.await(() -> watch.count("/messageApi/cancelAppItem/") >= 1);
    }

    @Test
    public void anEmptyAppListShowsTheErrorText() {
        // No button data yet and a watch with no apps.
        watchApps.clear();
        // The tab is switched directly, not through the button page. With watchApps empty, the
        // callApp answer is {"count":0} and the item handler never replies, since n <= 0 fails.
        top.onTabChanged(0x3002);
        settle();
        View view = appFragment().getView();
        assertEquals(View.GONE, view.findViewById(R.id.app_list).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.error_text).getVisibility());
    }

    /** Mend (f_button_meter §7.6): apps that arrive after a list that started empty are shown. */
    @Test
    public void appsArrivingAfterAnEmptyStartAreShown() {
        // This is the same direct entry as the empty case but with three apps; no row is checked
        // here, unlike the route through the button page.
        top.onTabChanged(0x3002);
        settle();
        WatchFixture.await(() -> watch.count("/messageApi/requestOneAppItem/") >= 3 && appRows().size() == 3);
        // Settled again so that the switch between list and error text after the last item is
        // applied before the views are read.
        settle();
        View view = appFragment().getView();
        assertEquals(Arrays.asList("Timer:false", "Camera:false", "Music:false"), appRows());
        assertEquals(View.VISIBLE, view.findViewById(R.id.app_list).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.error_text).getVisibility());
    }

    /** The compass setting from the compass's detail: permission and provider checks, then the watch. */
    @Test
    public void compassSettingChecksPermissionAndLocationThenSendsIt() {
        openButtonPage().getView().findViewById(R.id.tool_button).performClick();
        openChildTab("tool_button_setting");
        // Row 1 is Compass in the default watchTools; detail also asserts that its icon is visible
        // before the tap.
        detail(toolList(), 1).performClick();
        CompassSettingFragment compass = (CompassSettingFragment) openDetail("compass_setting");
        CheckBox box = (CheckBox) compass.getView().findViewById(R.id.compass_checkBox);
        View frame = compass.getView().findViewById(R.id.compass_frame);
        // The watch's flag (the service's default): on.
        assertTrue(box.isChecked());
        Legibility.assertReadable((TextView) compass.getView().findViewById(R.id.titleText), box);
        // Turning off asks for no grant: at this point only Bluetooth is held.
        setLocation(true);
        frame.performClick();
        WatchFixture.await(() -> !box.isChecked());
        assertFalse(declination());
        assertFalse(top.getHomeState().isLoaded());

        // On again: location permission first; once granted the tap goes on, with location off.
        setLocation(false);
        // Turning on with location off brings the permission dialog first. After grantLocation
        // delivers request code 7, the provider check fails and err_location shows, leaving the
        // box off.
        frame.performClick();
        settle();
        grantLocation(7);
        DialogFragment off = (DialogFragment) top.getSupportFragmentManager().findFragmentByTag("err_location");
        assertEquals(top.getString(R.string.dialog_err_gps_disable),
                ((TextView) off.getDialog().findViewById(android.R.id.message)).getText().toString());
        off.dismiss();
        assertFalse(box.isChecked());

        setLocation(true);
        // Permission is held by now, so this tap asks nothing and goes straight through to the
        // watch's declination flag.
        frame.performClick();
        WatchFixture.await(() -> box.isChecked());
        assertTrue(declination());
    }

    /** The altimeter setting from the altimeter's detail (its tool function id), the same way. */
    @Test
    public void altimeterSettingChecksPermissionAndLocationThenSendsIt() {
        openButtonPage().getView().findViewById(R.id.tool_button).performClick();
        openChildTab("tool_button_setting");
        detail(toolList(), 0).performClick();
        AltimeterSettingFragment altimeter = (AltimeterSettingFragment) openDetail("altimeter_setting");
        CheckBox box = (CheckBox) altimeter.getView().findViewById(R.id.altimeter_checkBox);
        View frame = altimeter.getView().findViewById(R.id.altimeter_frame);
        // The box starts from the home state's isDirty value, so the test handles both starting
        // states.
        assertEquals(top.getHomeState().isDirty(), box.isChecked());
        Legibility.assertReadable((TextView) altimeter.getView().findViewById(R.id.titleText), box);
        boolean before = box.isChecked();
        // Turned off first when on, so the turn-on below always starts from off.
        if (before) {
            setLocation(true);
            frame.performClick();
            WatchFixture.await(() -> !box.isChecked());
            assertFalse(altitudeFlag());
        }
        frame.performClick();
        settle();
        // The tap without permission opens the request dialog; location is turned on before the
        // grant (code 8), so the step after the grant passes the provider check.
        setLocation(true);
        grantLocation(8);
        WatchFixture.await(() -> box.isChecked());
        assertTrue(altitudeFlag());
        assertTrue(top.getHomeState().isDirty());
    }

    /** The My Meter setting sends option, height, weight, units and arm as the screen builds them. */
    @Test
    public void myMeterSettingGoesToTheWatch() {
        openButtonPage().getView().findViewById(R.id.tool_button).performClick();
        openChildTab("tool_button_setting");
        detail(toolList(), 3).performClick();
        MyMeterSettingFragment myMeter = (MyMeterSettingFragment) openDetail("mymeter_setting");
        View view = myMeter.getView();
        // An extra layout so the option list and the spinners have child views to read.
        layout();

        // The options, units and arm not chosen, and the height the spinners show, can be read.
        ListView options = (ListView) view.findViewById(R.id.mymeter_list);
        Legibility.assertReadable((TextView) options.getChildAt(1).findViewById(R.id.mymeter_lists_textView),
                (TextView) view.findViewById(R.id.unit_imperial_title), (TextView) view.findViewById(R.id.arm_right_text),
                (TextView) ((Spinner) view.findViewById(R.id.spinner_tall_1)).getSelectedView(),
                (TextView) ((Spinner) view.findViewById(R.id.spinner_tall_2)).getSelectedView());

        // Option: the third row is value 3.
        options.getChildAt(2).findViewById(R.id.mymeter_row_relativelayout).performClick();
        // Waits for the option and the unit items; the body item is read right after without a
        // wait of its own, so it must already be there once these two are.
        WatchFixture.await(() -> item("/dataApi/setting/myMeterInfo/") != null
                && item("/dataApi/setting/myMeterInfo/").getInt("key_my_meter") == 3
                && item("/dataApi/setting/unitInfo/") != null);
        // The stored profile (175 cm, 165 lb, left arm) goes with it, in metric.
        DataMap body = item("/dataApi/setting/myBodyInfo/");
        // The stored 175 cm and 165 lb go out unchanged. The arm value 2 and key_unit 0 are read
        // against the later right-arm and imperial steps, which give 1.
        assertEquals(175f, body.getFloat("key_my_height"), 0.01f);
        assertEquals(165f, body.getFloat("key_my_weight"), 0.01f);
        assertEquals(2, body.getInt("key_my_wrist_arm"));
        assertEquals(0, item("/dataApi/setting/unitInfo/").getInt("key_unit"));

        // Right arm.
        view.findViewById(R.id.arm_right_linear).performClick();
        WatchFixture.await(() -> item("/dataApi/setting/myBodyInfo/") != null && item("/dataApi/setting/myBodyInfo/").getInt("key_my_wrist_arm") == 1);

        // Height 180.5 cm, chosen on the spinners.
        Spinner tall = (Spinner) view.findViewById(R.id.spinner_tall_1);
        Spinner tenths = (Spinner) view.findViewById(R.id.spinner_tall_2);
        // The touch comes first so that the selections below count as the user's; index 180 on the
        // first spinner and 5 on the second give 180 + 0.5 = 180.5 cm.
        touch(tall);
        tall.setSelection(180);
        tenths.setSelection(5);
        settle();
        WatchFixture.await(() -> Math.abs(item("/dataApi/setting/myBodyInfo/").getFloat("key_my_height") - 180.5f) < 0.01f);

        // Weight 80.0 kg, kept in pounds.
        Spinner weight = (Spinner) view.findViewById(R.id.spinner_weight_1);
        touch(weight);
        weight.setSelection(80);
        ((Spinner) view.findViewById(R.id.spinner_weight_2)).setSelection(0);
        settle();
        // The kilogram choice goes out in pounds: 80 / 0.45 gives 177.78, the value awaited to
        // within 0.01.
        WatchFixture.await(() -> Math.abs(item("/dataApi/setting/myBodyInfo/").getFloat("key_my_weight") - 177.78f) < 0.01f);

        // Imperial units.
        view.findViewById(R.id.unit_frame_imperial).performClick();
        WatchFixture.await(() -> item("/dataApi/setting/unitInfo/") != null && item("/dataApi/setting/unitInfo/").getInt("key_unit") == 1);
        // The phone's own settings and profile are checked as well, so the screen must have stored
        // the values, not only sent them: My Meter 3, unit 1, arm 1.
        WatchFixture.await(() -> top.getHomeState().getSettings().getUnitType() == 1);
        assertEquals(3, top.getHomeState().getSettings().getMyMeterKind());
        assertEquals(1, top.getHomeState().getSettings().getUnitType());
        assertEquals(1, top.getProfileState().getUserProfile().getFitArm());
    }

    /** Mend (§7.3): with none on, tool 0 is turned on also when a hidden tool (99) comes before it. */
    @Test
    public void withNoToolOnTheCompassIsTurnedOnPastAHiddenTool() {
        // Ids 99, 0 and 1 sit at positions 9, 0 and 1, all off; 99 gets no row, so the list has
        // two rows and Compass (id 0) must be the one switched on.
        watchTools = "99:0:1:/false:false:false:/9:0:1:/";
        openButtonPage().getView().findViewById(R.id.tool_button).performClick();
        openChildTab("tool_button_setting");
        assertEquals(Arrays.asList("Compass:true", "Altimeter:false"), rows(toolList()));
    }

    /** Mend (§7.4): a row that shows another tool after scrolling acts on the tool it shows. */
    @Test
    public void aRecycledRowActsOnTheToolItShows() {
        // Ids 0 to 3 in order, with Compass and Sunrise/Sunset on, so switching Sunrise/Sunset off
        // still leaves one tool on.
        watchTools = "0:1:2:3:/true:false:false:true:/0:1:2:3:/";
        View toolButton = openButtonPage().getView().findViewById(R.id.tool_button);
        toolButton.performClick();
        openChildTab("tool_button_setting");
        // A screen with room for two rows.
        ListView list = toolList();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // A window height that fits exactly two rows: the list's top in the window plus two row
        // heights plus one divider; for example, a top of 300, rows of 100 and a divider of 2 give
        // 502.
        screenHeight = at[1] + list.getChildAt(0).getHeight() * 2 + list.getDividerHeight();
        // The screen is left and reopened after the one-second button lock, so its list is laid
        // out at the smaller height.
        top.onBackPressed();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        toolButton.performClick();
        openChildTab("tool_button_setting");
        list = toolList();
        // The two row views made first; after two scroll steps one of them must be reused for the
        // last tool.
        List<View> made = Arrays.asList(list.getChildAt(0), list.getChildAt(1));
        assertEquals(2, list.getChildCount());
        // Scrolled down row by row: the last row is one that was made for the first.
        list.setSelection(1);
        layout();
        list.setSelection(2);
        layout();
        assertEquals(Arrays.asList("Barometer:false", "Sunrise/Sunset:true"), rows(list));
        assertTrue(made.contains(list.getChildAt(1)));
        // Sunrise/Sunset off: the compass stays on, so it may go off.
        check(list, 1).performClick();
        // Sunrise/Sunset is the fourth id and only its flag goes false, so the reused row acted on
        // the tool it shows, not the one it was made for.
        assertEquals("0:1:2:3:/true:false:false:false:/0:1:2:3:/", awaitToolSetting(1));
    }

    /** Mend (§7.5): an app whose name has no class part is listed, unchecked. */
    @Test
    public void anAppWithoutAClassNameIsListed() {
        // com.b has a dot, so app() uses it as the packageName as it stands, with no slash or
        // class part.
        watchApps.add("com.b");
        openButtonPage().getView().findViewById(R.id.app_button).performClick();
        openChildTab("app_button_setting");
        // Exactly four requests are needed, and the fourth is answered because n equals the list
        // size.
        WatchFixture.await(() -> watch.count("/messageApi/requestOneAppItem/") == 4 && appRows().size() == 4);
        assertEquals(Arrays.asList("Timer:true", "Camera:false", "Music:false", "com.b:false"), appRows());
    }

    /**
     * The button page: a tap on the main screen's button tab. Resumed, the page asks for the button
     * data; its progress takes the taps until the data is in, and the window's focus, once the
     * progress closes, lays the page out.
     */
    private ButtonFragment openButtonPage() {
        top.findViewById(R.id.tab_button_layout).performClick();
        // Tools reach the home state only once the tool list reply is handled; the tab tap alone
        // does not wait for it.
        WatchFixture.await(() -> top.getHomeState().getTools().length > 0);
        WatchFixture.await(() -> {
            // Each poll advances the main looper by 50 ms so that delayed work closing the
            // progress can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return top.getSupportFragmentManager().findFragmentByTag("prg_get_button") == null;
        });
        layout();
        top.onWindowFocusChanged(true);
        settle();
        return (ButtonFragment) top.findPage("button_main");
    }

    // ---- helpers

    private static String app(String name, boolean withIcon) {
        // Builds one app item as JSON: index always 0, appName the given name, and packageName
        // com.a/.name unless the name already has a dot. For example, app("Music", false) gives
        // {"index":0,"appName":"Music","packageName":"com.a/.Music"}.
        String icon = "";
        if (withIcon) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // With an icon, a blank 8x8 bitmap is PNG-encoded and then Base64-encoded without line
            // breaks, so the JSON string holds no newline.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            icon = ",\"icon\":\"" + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP) + "\"";
        }
        String component = name.contains(".") ? name : "com.a/." + name;
        return "{\"index\":0,\"appName\":\"" + name + "\",\"packageName\":\"" + component + "\"" + icon + "}";
    }

    /**
     * Runs queued work, lays the window out so list rows are created or rebound, then runs
     * whatever that layout queued.
     */
    private void settle() {
        WatchFixture.idle();
        layout();
        WatchFixture.idle();
    }

    /**
     * Height used by layout; the recycled-row test lowers it so that only two tool rows fit.
     */
    private int screenHeight = 1600;

    /**
     * List rows are made only during layout, so helpers that read rows call this first; the window
     * is measured at exactly 480 by screenHeight.
     */
    private void layout() {
        View root = top.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, screenHeight);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the button setting screen's child; returns how many button setting screens are open. */
    private int openChildTab(String tag) {
        // The child must exist and have a view, so the row helpers called next can find its list.
        WatchFixture.await(() -> {
            Fragment setting = top.getSupportFragmentManager().findFragmentByTag("button_setting");
            return setting != null && setting.getChildFragmentManager().findFragmentByTag(tag) != null
                    && setting.getChildFragmentManager().findFragmentByTag(tag).getView() != null;
        });
        settle();
        int open = 0;
        // Counts ButtonSettingFragment instances among the main screen's top-level fragments; 1
        // means no second copy was stacked.
        for (Fragment f : top.getSupportFragmentManager().getFragments()) {
            open += f instanceof ButtonSettingFragment ? 1 : 0;
        }
        return open;
    }

    /** The name on a tab of the button setting screen. */
    private TextView tabLabel(int tabId) {
        View tab = top.getSupportFragmentManager().findFragmentByTag("button_setting").getView().findViewById(tabId);
        // The label is taken as the second child of the tab's parent, so this depends on that
        // layout's child order.
        return (TextView) ((ViewGroup) tab.getParent()).getChildAt(1);
    }

    private ListView toolList() {
        Fragment setting = top.getSupportFragmentManager().findFragmentByTag("button_setting");
        return (ListView) setting.getChildFragmentManager().findFragmentByTag("tool_button_setting").getView()
                .findViewById(R.id.tool_list);
    }

    private AppSettingFragment appFragment() {
        Fragment setting = top.getSupportFragmentManager().findFragmentByTag("button_setting");
        return (AppSettingFragment) setting.getChildFragmentManager().findFragmentByTag("app_button_setting");
    }

    private ListView appList() {
        return (ListView) appFragment().getView().findViewById(R.id.app_list);
    }

    /** The app rows as "label:checked". */
    private List<String> appRows() {
        // Laid out first because items may have arrived since the last layout; only rows that
        // currently have views are read, not the adapter.
        layout();
        List<String> rows = new ArrayList<>();
        ListView list = appList();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.app_lists_textView) + ":"
                    + ((CheckBox) row.findViewById(R.id.app_lists_checkBox)).isChecked());
        }
        return rows;
    }

    /** The tool rows as "title:checked". */
    private List<String> rows(ListView list) {
        // Reads only the rows that have views, so after scrolling it returns what is on screen.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.tool_list_textView) + ":" + check(list, i).isChecked());
        }
        return rows;
    }

    private static CheckBox check(ListView list, int row) {
        return (CheckBox) list.getChildAt(row).findViewById(R.id.tool_list_checkBox);
    }

    private static View detail(ListView list, int row) {
        View icon = list.getChildAt(row).findViewById(R.id.tool_list_imageButton);
        assertEquals(View.VISIBLE, icon.getVisibility());
        return icon;
    }

    /** Waits for the n-th tool setting the watch got and its result; returns what it got. */
    private String awaitToolSetting(int n) {
        // Waits for exactly n sends; an extra send would keep the count past n and fail the wait
        // instead of returning a newer string.
        WatchFixture.await(() -> watch.count("/messageApi/setToolList/") == n);
        awaitRequestEnd();
        return watch.last("/messageApi/setToolList/");
    }

    /** Waits for the setting's progress dialog to show and to end with the watch's answer. */
    private void awaitRequestEnd() {
        // seen latches once the dialog tagged prg has appeared, so the wait ends only after the
        // dialog has shown and then closed; a poll before it opens does not count as the end.
        boolean[] seen = new boolean[1];
        WatchFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean shown = top.getSupportFragmentManager().findFragmentByTag("prg") != null;
            seen[0] |= shown;
            return seen[0] && !shown;
        });
        settle();
    }

    /** A detail opens 600 ms after the tap. */
    private Fragment openDetail(String tag) {
        // The clock is pushed past the 600 ms delay before the test looks for the detail's
        // fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        WatchFixture.await(() -> top.getSupportFragmentManager().findFragmentByTag(tag) != null);
        settle();
        return top.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void setLocation(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // GPS and network are switched together, so a check on either provider gives the same
        // answer.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** The permission request's dialog, the user's OK and the system's grant. */
    private void grantLocation(int requestCode) {
        // Taps the positive button of the dialog tagged err_init and checks that the activity then
        // asked for ACCESS_FINE_LOCATION. It then grants the permission in the shadow application
        // and delivers the result with the caller's request code.
        settle();
        DialogFragment ask = (DialogFragment) top.getSupportFragmentManager().findFragmentByTag("err_init");
        ask.getDialog().findViewById(android.R.id.button1).performClick();
        settle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(top).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        top.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        settle();
    }

    private DataMap item(String path) {
        // Callers treat null as not yet written and wait on it before reading fields.
        return phone.phoneItem(path);
    }

    private boolean declination() {
        // Waits for the item before reading, since a missing item would have no flag to read.
        WatchFixture.await(() -> item("/dataApi/setting/declinationFlagSetting/") != null);
        return item("/dataApi/setting/declinationFlagSetting/").getBoolean("key_declination_flag");
    }

    private boolean altitudeFlag() {
        WatchFixture.await(() -> item("/dataApi/setting/altitudeFlagSetting/") != null);
        return item("/dataApi/setting/altitudeFlagSetting/").getBoolean("key_altitude_flag");
    }

    /** A finished touch on a spinner: from then on its selections are the user's. */
    private static void touch(View spinner) {
        // A down and an up 10 ms apart at (1, 1), dispatched to the spinner itself.
        long t = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
