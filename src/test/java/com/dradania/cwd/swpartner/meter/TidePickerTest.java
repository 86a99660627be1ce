/*
 * Drives the tide port picker end to end. setUp finishes first boot, starts the phone side of
 * WatchFixture, binds the main service intent to its real binder, and pairs a watch that answers
 * the tool-list and default-app requests. It then opens the start and top activities and waits
 * until the stored port has been computed. Tests walk the picker's area, country and port levels
 * by tapping rows and read them back as the names of fully visible rows, so settle must lay the
 * window out at a fixed 480 by 1600 before any reading. A picked port is checked in three places:
 * the harbor data item, the tide times recorded for the Now service, and preferences.
 */
package com.dradania.cwd.swpartner.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.FirstRun;
import com.dradania.cwd.swpartner.Legibility;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusStartActivity;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.Service.NowTideRecorder;
import com.dradania.cwd.swpartner.Service.SmartPlusMainService;
import com.dradania.cwd.swpartner.Service.WatchFixture;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.google.android.gms.wearable.DataMap;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The tide port picker on the main screen as the program reaches it, with the real
 * phone service and the paired watch played on the data layer stand-in, reached from the button tab's
 * tide detail (NowDetailTest reaches it from a tide recipe). Drawn natively: the picker lists the rows
 * that a user sees whole.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TidePickerTest {
    /**
     * The data-layer path of the harbor item that the phone puts for the watch; harbor() reads its
     * latest DataMap.
     */
    private static final String HARBOR = "/dataApi/setting/newHarborSetting/";

    /**
     * Captured when the instance is created, before setUp changes the default zone, so tearDown
     * can restore it.
     */
    private final TimeZone zoneBefore = TimeZone.getDefault();
    private WatchFixture phone;
    private SmartPlusTopActivity top;
    /** The tide times the Now service was sent: {highs, lows, time, zone}. */
    private List<Object[]> nowTides;

    @Before
    public void setUp() {
        // A fixed zone, so the zone handed to the Now service is known; the first test expects
        // "Europe/London" in times[3].
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        FirstRun.installCompanionApp();
        FirstRun.completeFirstBoot();
        phone = new WatchFixture().startPhone();
        // Makes bindService for SmartPlusMainService return the fixture's own main service binder,
        // so the activities talk to the running service rather than to nothing.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, SmartPlusMainService.class), new ComponentName(app, SmartPlusMainService.class),
                phone.main.get().onBind(new Intent()));
        // Recording starts before pairing, so the tide refresh that pairing causes is captured
        // too.
        nowTides = NowTideRecorder.record(phone);
        // The tide refresh that a computation starts reaches the main service, as the system does.
        phone.handToMain(1012);
        WatchFixture.Watch watch = phone.pairWatch("w1");
        // The watch's tools: compass and tide graph, both on.
        watch.answer("/messageApi/getToolList/", e -> watch.reply("/messageApi/respToolList/", "0:4:/true:true:/0:1:/"));
        watch.answer("/messageApi/callDefaultApp/", e -> watch.reply("/messageApi/getDefaultApp/",
                "{\"index\":0,\"appName\":\"Timer\",\"packageName\":\"com.a/.Timer\"}"));
        // The start activity's next started intent is replayed into the top activity, so the top
        // screen opens with the extras the start screen put on it.
        SmartPlusStartActivity start = Robolectric.buildActivity(SmartPlusStartActivity.class, new Intent())
                .setup().get();
        top = Robolectric.buildActivity(SmartPlusTopActivity.class, shadowOf(start).getNextStartedActivity())
                .setup().get();
        // The "wait" fragment going away marks the top screen as ready for the test.
        WatchFixture.await(() -> top.getSupportFragmentManager().findFragmentByTag("wait") == null);
        // Pairing computed the stored port (the default, Tokyo); its tide refresh is done.
        phone.awaitHanding(() -> harbor() != null && !nowTides.isEmpty());
    }

    @After
    public void tearDown() {
        phone.stop();
        TimeZone.setDefault(zoneBefore);
    }

    /** A port picked from the tide detail is stored and its tides go to the watch and to the Now service. */
    @Test
    public void aPortPickedFromTheToolDetailGoesToTheWatchAndTheNowService() throws Exception {
        ListView list = openFromToolDetail();
        assertEquals(Arrays.asList("North America", "Asia", "Europe"), names(list));
        Legibility.assertReadable((TextView) top.findViewById(R.id.titleText),
                (TextView) list.getChildAt(2).findViewById(R.id.tool_tide_point_text));
        tap(list, "Asia");
        assertEquals(Arrays.asList("Japan"), names(list));
        tap(list, "Japan");
        assertEquals(Arrays.asList("Tokyo:true", "Osaka:false", "Nagoya:false"), ports(list));
        Legibility.assertShows(list.getChildAt(2).findViewById(R.id.tool_tide_checkBox));

        nowTides.clear();
        tap(list, "Osaka");
        // nowTides was cleared at the tap, so a non-empty list here means a refresh sent after
        // Osaka was picked, not the Tokyo one from setUp.
        phone.awaitHanding(() -> "tide_place3_265".equals(harbor().getString("key_harbor")) && !nowTides.isEmpty());
        DataMap sent = harbor();
        // Uses the last recorded send. Its high and low JSON arrays must hold as many times as the
        // harbor item's counts.
        Object[] times = nowTides.get(nowTides.size() - 1);
        assertEquals(sent.getInt("key_high_number"), new JSONArray((String) times[0]).length());
        assertEquals(sent.getInt("key_low_number"), new JSONArray((String) times[1]).length());
        assertEquals("Europe/London", times[3]);
        assertEquals("tide_place3_265", PreferenceStore.getInstance(top)
                .getString("sps_keyPortName", "sps_keyPortName", ""));
        // The setting's result: the port is kept in the button data and shown checked.
        WatchFixture.await(() -> "tide_place3_265".equals(top.getHomeState().getProfile().getText()));
        // The checkbox states are read from laid-out rows, so the list is settled again after the
        // result arrives.
        settle();
        assertEquals(Arrays.asList("Tokyo:false", "Osaka:true", "Nagoya:false"), ports(list));

        // Opened again, the picker shows the port's area with the port checked.
        top.onBackPressed();
        settle();
        list = openFromToolDetail();
        assertEquals(Arrays.asList("Tokyo:false", "Osaka:true", "Nagoya:false"), ports(list));
    }

    /** Mend (f_button_meter §7.1): a name that no string holds stays itself instead of naming another string. */
    @Test
    public void aNameThatIsNotFoundResolvesToItself() throws Exception {
        top.onTabChanged(12547);
        Fragment tide = awaitFragment("tide_setting");
        // resolvePortName is private and is called by reflection. The asserts show that a name
        // that is found becomes its string key, a "?" prefix is kept when the flag is true and
        // dropped when it is false, and an unknown name comes back unchanged.
        Method resolve = TideSettingFragment.class.getDeclaredMethod("resolvePortName", String.class, boolean.class);
        resolve.setAccessible(true);
        assertEquals("tide_place3_3", resolve.invoke(tide, "New York", false));
        assertEquals("?tide_place2_13", resolve.invoke(tide, "?Japan", true));
        assertEquals("Atlantis", resolve.invoke(tide, "Atlantis", true));
        assertEquals("?Atlantis", resolve.invoke(tide, "?Atlantis", true));
        assertEquals("Atlantis", resolve.invoke(tide, "?Atlantis", false));
    }

    // ---- helpers

    /**
     * The button page's tool button (the page asks for the button data as it shows, then opens the
     * tool buttons' screen), then the tide graph's detail icon; returns the picker's list.
     */
    private ListView openFromToolDetail() {
        top.onNowTab();
        // Waits until the home state holds the watch's two tools, compass and tide graph, before
        // the button tab is opened.
        WatchFixture.await(() -> top.getHomeState().getTools().length == 2);
        top.onTabChanged(0x3100);
        // The check calls settle itself, because the tool list lays out its rows only after a
        // measure and layout pass; without that, getChildCount stays below 2.
        WatchFixture.await(() -> {
            Fragment setting = top.getSupportFragmentManager().findFragmentByTag("button_setting");
            Fragment tools = setting == null ? null
                    : setting.getChildFragmentManager().findFragmentByTag("tool_button_setting");
            settle();
            return tools != null && tools.getView() != null
                    && ((ListView) tools.getView().findViewById(R.id.tool_list)).getChildCount() == 2;
        });
        Fragment tools = top.getSupportFragmentManager().findFragmentByTag("button_setting")
                .getChildFragmentManager().findFragmentByTag("tool_button_setting");
        // Row 1 is taken to be the tide graph, and the next assert confirms it by its label before
        // the detail icon is tapped.
        View tideRow = ((ListView) tools.getView().findViewById(R.id.tool_list)).getChildAt(1);
        assertEquals(top.getString(R.string.button_tool_tide),
                ((TextView) tideRow.findViewById(R.id.tool_list_textView)).getText().toString());
        tideRow.findViewById(R.id.tool_list_imageButton).performClick();
        // The detail opens 600 ms after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Fragment tide = awaitFragment("tide_setting");
        return (ListView) tide.getView().findViewById(R.id.tide_list);
    }

    private Fragment awaitFragment(String tag) {
        WatchFixture.await(() -> top.getSupportFragmentManager().findFragmentByTag(tag) != null
                && top.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        settle();
        return top.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A tap on the row that shows name; the list takes taps again 200 ms later. */
    private void tap(ListView list, String name) {
        // Only fully visible rows can be tapped. A name below the fold gives -1, and the assert
        // fails with that name as its message.
        int row = names(list).indexOf(name);
        assertTrue(name, row >= 0);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        // 250 ms covers the 200 ms during which the list ignores taps, so a following tap is not
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        settle();
    }

    /** The names of the rows that the list shows whole. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Stops at the first row whose bottom passes the list's height, so a partly hidden row and
        // every row after it are left out.
        for (int i = 0; i < list.getChildCount() && list.getChildAt(i).getBottom() <= list.getHeight(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tool_tide_point_text)).getText().toString());
        }
        return names;
    }

    /** The port rows as "name:checked". */
    private static List<String> ports(ListView list) {
        List<String> rows = new ArrayList<>();
        List<String> names = names(list);
        // Row i of names is child i of the list, because names counts visible children from index
        // 0 without skipping any.
        for (int i = 0; i < names.size(); i++) {
            rows.add(names.get(i) + ":"
                    + ((CheckBox) list.getChildAt(i).findViewById(R.id.tool_tide_checkBox)).isChecked());
        }
        return rows;
    }

    private DataMap harbor() {
        return phone.phoneItem(HARBOR);
    }

    /**
     * Without a window to lay it out, the decor view would keep sizes of zero. Measuring and
     * laying it out at exactly 480 by 1600 gives rows real bounds, so names and getChildAt read
     * what a user would see. Idling before runs pending work, and idling after runs the work the
     * layout pass posts.
     */
    private void settle() {
        WatchFixture.idle();
        View root = top.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        WatchFixture.idle();
    }
}
