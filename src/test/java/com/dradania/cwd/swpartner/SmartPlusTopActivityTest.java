package com.dradania.cwd.swpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradania.cwd.swpartner.Service.DeviceManager;
import com.dradania.cwd.swpartner.Service.SmartPlusMainService;
import com.dradania.cwd.swpartner.Service.WatchFixture;
import com.dradania.cwd.swpartner.button.ButtonFragment;
import com.dradania.cwd.swpartner.common.MeasurementGuideDialogFragment;
import com.dradania.cwd.swpartner.common.PermissionHelper;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.dradania.cwd.swpartner.eula.LicenseLoader;
import com.dradania.cwd.swpartner.instruction.InstructionActivity;
import com.dradania.cwd.swpartner.instruction.WearVersionWarningActivity;
import com.dradania.cwd.swpartner.recipe.NowFragment;
import com.dradania.cwd.swpartner.watchface.WatchFaceFragment;
import com.google.android.gms.wearable.DataMap;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen as the program reaches it: the EULA is accepted on its screen and the tutorial
 * skipped, the router starts the main screen, which binds the real phone service; the paired
 * watch is played on the data layer stand-in (WatchFixture).
 */
@RunWith(RobolectricTestRunner.class)
public class SmartPlusTopActivityTest {

    private WatchFixture phone;

    @Before
    public void startPhone() {
        // The system grants the manifest's install-time permissions.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        FirstRun.installCompanionApp();
        FirstRun.completeFirstBoot();
        phone = new WatchFixture().startPhone();
        // setComponentNameAndServiceForBindService sets one binder for every bind (the last one
        // WatchFixture sets is the Now service's); the screen's bind gets the main service's.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, SmartPlusMainService.class), new ComponentName(app, SmartPlusMainService.class),
                phone.main.get().onBind(new Intent()));
    }

    @After
    public void stopPhone() {
        phone.stop();
    }

    /** Starts the router as the launcher does; returns the main screen it starts, not yet created. */
    private static ActivityController<SmartPlusTopActivity> route() {
        return route(new Intent());
    }

    /** The router started with this intent (KeyStartMode from the watch's "open on phone"). */
    private static ActivityController<SmartPlusTopActivity> route(Intent intent) {
        SmartPlusStartActivity start = Robolectric.buildActivity(SmartPlusStartActivity.class, intent)
                .setup().get();
        return Robolectric.buildActivity(SmartPlusTopActivity.class, shadowOf(start).getNextStartedActivity());
    }

    private static SmartPlusTopActivity open() {
        return route().setup().get();
    }

    /** The page in main_frame, once it is there. */
    private static Fragment page(SmartPlusTopActivity top) {
        WatchFixture.await(() -> top.findPage("watch_main") != null || top.findPage("button_main") != null
                || top.findPage("now_main") != null);
        return top.getSupportFragmentManager().findFragmentByTag("main").getChildFragmentManager()
                .findFragmentById(R.id.main_frame);
    }

    private static int storedTab(SmartPlusTopActivity top) {
        return PreferenceStore.getInstance(top).getInt("SmartPlusAppSharedPref", "tabIndexKey", -1);
    }

    /** Waits until the progress with this tag has shown and ended. */
    private static void awaitProgress(SmartPlusTopActivity top, String tag) {
        boolean[] seen = new boolean[1];
        WatchFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean shown = top.getSupportFragmentManager().findFragmentByTag(tag) != null;
            seen[0] |= shown;
            return seen[0] && !shown;
        });
    }

    private static boolean waiting(SmartPlusTopActivity top) {
        return top.getSupportFragmentManager().findFragmentByTag("wait") != null;
    }

    private static void openDrawerItem(SmartPlusTopActivity top, int position) {
        RecyclerView list = (RecyclerView) top.findViewById(R.id.drawer_list);
        list.measure(0, 0);
        list.layout(0, 0, 240, 1000);
        list.getChildAt(position).findViewById(android.R.id.text1).performClick();
        WatchFixture.idle();
    }

    /** The screen binds the service and waits on the waiting screen until the watch is found. */
    @Test
    public void openingBindsTheServiceAndWaitsForTheWatch() {
        phone.pairWatch("w1");
        ActivityController<SmartPlusTopActivity> screen = route().create().start().resume();
        SmartPlusTopActivity top = screen.get();
        // Before the bind is delivered: the waiting screen.
        assertNull(top.smartPlusService);
        assertTrue(waiting(top));

        screen.visible();
        WatchFixture.await(() -> !waiting(top));
        assertNotNull(top.smartPlusService);
        assertEquals(0, top.connectionResult);
    }

    /**
     * The tab that KeyStartSmartPlusMode names shows once the watch is found (4097 button,
     * 4098 watch, 0 the stored one), and its data is asked for with progress until it is in.
     */
    @Test
    public void openingShowsTheStartModesTabAndItsDataWithProgress() {
        WatchFixture.Watch watch = phone.pairWatch("w1");
        watch.answer("/messageApi/callDefaultApp/", e -> watch.reply("/messageApi/getDefaultApp/",
                "{\"index\":0,\"appName\":\"Timer\",\"packageName\":\"com.a/.Timer\"}"));
        watch.answer("/messageApi/getToolList/", e -> watch.reply("/messageApi/respToolList/", "0:1:/true:false:/0:1:/"));
        SmartPlusTopActivity top = route(new Intent().putExtra("KeyStartMode", 4097)).setup().get();
        assertTrue(page(top) instanceof ButtonFragment);
        assertEquals(1, storedTab(top));
        awaitProgress(top, "prg_get_button");
        assertEquals(2, top.getHomeState().getTools().length);

        top = route(new Intent().putExtra("KeyStartMode", 4098)).setup().get();
        assertTrue(page(top) instanceof WatchFaceFragment);
        assertEquals(0, storedTab(top));
        awaitProgress(top, "prg_get_watch");
        assertTrue(top.getSessionData().getItems().length > 0);

        PreferenceStore.getInstance(top).putInt("SmartPlusAppSharedPref", "tabIndexKey", 2);
        assertTrue(page(open()) instanceof NowFragment);
    }

    /** The watch's data, which carries the user's profile, is broadcast only to this program. */
    @Test
    public void theTabsDataIsBroadcastOnlyToThisProgram() {
        phone.pairWatch("w1");
        SmartPlusTopActivity top = route(new Intent().putExtra("KeyStartMode", 4098)).setup().get();
        awaitProgress(top, "prg_get_watch");
        int data = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("SmartPlus.Kind.WatchData".equals(sent.getStringExtra("SmartPlus.Kind"))) {
                assertEquals(top.getPackageName(), sent.getPackage());
                data++;
            }
        }
        assertTrue(data > 0);
    }

    /** Each tab shows its page in main_frame and is stored for the next start. */
    @Test
    public void tabsShowTheirPagesAndAreStored() {
        phone.pairWatch("w1");
        SmartPlusTopActivity top = open();
        assertTrue(page(top) instanceof WatchFaceFragment);
        int[] tabs = {R.id.tab_button_layout, R.id.tab_now_layout, R.id.tab_clock_layout};
        Class[] pages = {ButtonFragment.class, NowFragment.class, WatchFaceFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            top.findViewById(tabs[i]).performClick();
            WatchFixture.idle();
            assertEquals(pages[i], page(top).getClass());
            assertEquals((i + 1) % 3, storedTab(top));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Drawer › Profile: arm, unit, height and weight changes go to the service as the profile the screen builds. */
    @Test
    public void profileChangesGoToTheService() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        try {
            phone.pairWatch("w1");
            SmartPlusTopActivity top = open();
            WatchFixture.await(() -> top.getSessionData().getItems().length > 0);
            openDrawerItem(top, 0);
            top.findViewById(R.id.arm_right_linear).performClick();
            WatchFixture.await(() -> body("key_my_wrist_arm") == 1f);
            // The default profile (175 cm, 165 lb) goes with it.
            assertEquals(175f, body("key_my_height"), 0.01f);
            assertEquals(165f, body("key_my_weight"), 0.01f);
            WatchFixture.await(() -> top.getProfileState().getUserProfile().getFitArm() == 1);

            Spinner tall = (Spinner) top.findViewById(R.id.spinner_tall_1);
            touch(tall);
            tall.setSelection(180);
            layout(top);
            WatchFixture.await(() -> Math.abs(body("key_my_height") - 180f) < 0.01f);
            Spinner weight = (Spinner) top.findViewById(R.id.spinner_weight_1);
            touch(weight);
            weight.setSelection(90);
            ((Spinner) top.findViewById(R.id.spinner_weight_2)).setSelection(0);
            layout(top);
            WatchFixture.await(() -> Math.abs(body("key_my_weight") - 200f) < 0.01f);

            top.findViewById(R.id.unit_frame_imperial).performClick();
            WatchFixture.await(() -> phone.phoneItem("/dataApi/setting/unitInfo/") != null
                    && phone.phoneItem("/dataApi/setting/unitInfo/").getInt("key_unit") == 1);
            WatchFixture.await(() -> top.getProfileState().getUnit() == 1);
            assertEquals(180f, top.getProfileState().getUserProfile().getHeight(), 0.01f);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The arm picked in the tutorial (the right one) becomes the profile's arm on the first start. */
    @Test
    public void theTutorialsArmBecomesTheProfilesArm() {
        phone.pairWatch("w1");
        InstructionActivity tutorial = Robolectric.buildActivity(InstructionActivity.class,
                new Intent().putExtra("KeyFinishMode", 1)).setup().get();
        for (int page = 0; page < 8; page++) {
            tutorial.findViewById(R.id.nextLayout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        tutorial.findViewById(R.id.arm_right_linear).performClick();
        tutorial.findViewById(R.id.nextLayout).performClick();
        SmartPlusTopActivity top = Robolectric.buildActivity(SmartPlusTopActivity.class,
                shadowOf(tutorial).getNextStartedActivity()).setup().get();
        WatchFixture.await(() -> body("key_my_wrist_arm") == 1f);
        WatchFixture.await(() -> top.getProfileState().getUserProfile().getFitArm() == 1);
    }

    private float body(String key) {
        DataMap body = phone.phoneItem("/dataApi/setting/myBodyInfo/");
        return body == null ? -1 : key.equals("key_my_wrist_arm") ? body.getInt(key) : body.getFloat(key);
    }

    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void layout(SmartPlusTopActivity top) {
        View root = top.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        WatchFixture.idle();
    }

    /** With no watch the waiting screen stays and its poll retries; lost Wi-Fi and Bluetooth show the error. */
    @Test
    public void noWatchKeepsWaitingAndTheWaitingScreenRetries() {
        SmartPlusTopActivity top = open();
        // The service's check gives up after its 9 s budget.
        WatchFixture.await(() -> top.connectionResult < 0);
        assertTrue(waiting(top));
        TextView title = (TextView) top.findViewById(R.id.wait_view_text1);
        assertEquals(top.getString(R.string.instr_desc_page), title.getText().toString());

        phone.pairWatch("w1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        WatchFixture.await(() -> !waiting(top));

        Context app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        WatchFixture.idle();
        DialogFragment error = (DialogFragment) top.getSupportFragmentManager().findFragmentByTag("err_init");
        assertNotNull(error);
        TextView message = (TextView) error.getDialog().findViewById(android.R.id.message);
        assertEquals(top.getString(R.string.dialog_err_bt_unconnect), message.getText().toString());
    }

    /** Only the release of the back key acts on the error dialog; a volume key leaves it and the screen open. */
    @Test
    public void onlyTheBackKeyActsOnTheErrorDialog() {
        phone.pairWatch("w1");
        SmartPlusTopActivity top = open();
        WatchFixture.await(() -> !waiting(top));
        Context app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        WatchFixture.idle();
        Dialog error = ((DialogFragment) top.getSupportFragmentManager().findFragmentByTag("err_init")).getDialog();
        press(error, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(error.isShowing());
        assertFalse(top.isFinishing());

        press(error, KeyEvent.KEYCODE_BACK);
        assertFalse(error.isShowing());
        assertTrue(top.isFinishing());
    }

    private static void press(Dialog dialog, int key) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        WatchFixture.idle();
    }

    /** Drawer › Record shows the record setting; a change goes to the service and the watch. */
    @Test
    public void recordCheckboxShowsTheSettingAndSendsChanges() {
        phone.pairWatch("w1");
        SmartPlusTopActivity top = open();
        WatchFixture.await(() -> !waiting(top));

        openDrawerItem(top, 1);
        CheckBox record = (CheckBox) top.findViewById(R.id.drawer_record_checkbox);
        assertFalse(record.isChecked());
        record.performClick();
        WatchFixture.await(() -> top.getProfileState().isRecordEnabled());
        assertTrue(phone.phoneItem("/dataApi/setting/logSetting/").getBoolean("key_logsetting_flag"));

        top.onBackPressed();
        WatchFixture.idle();
        openDrawerItem(top, 1);
        assertTrue(((CheckBox) top.findViewById(R.id.drawer_record_checkbox)).isChecked());
    }

    /** Drawer › About shows the version and the licence text. */
    @Test
    public void aboutShowsTheVersionAndTheLicence() {
        phone.pairWatch("w1");
        SmartPlusTopActivity top = open();
        openDrawerItem(top, 2);
        assertEquals("1.2.3.31331", ((TextView) top.findViewById(R.id.version_name)).getText().toString());
        String licence = LicenseLoader.readLicenseText(top);
        assertTrue(licence.length() > 0);
        assertEquals(licence, ((TextView) top.findViewById(R.id.eula_privacy_policy_read_text)).getText().toString());
    }

    /** Setting results come back as SmartPlus.CallBackAction to their handle method. */
    @Test
    public void settingResultsReachTheirHandlers() {
        WatchFixture.Watch watch = phone.pairWatch("w1");
        SmartPlusTopActivity top = open();
        WatchFixture.await(() -> !waiting(top));

        // Record: progress while the watch is asked, the result ends it and applies the setting.
        openDrawerItem(top, 1);
        top.findViewById(R.id.drawer_record_checkbox).performClick();
        WatchFixture.idle();
        assertNotNull(top.getSupportFragmentManager().findFragmentByTag("prg"));
        WatchFixture.await(() -> top.getProfileState().isRecordEnabled());
        // The dialog stays at least 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(top.getSupportFragmentManager().findFragmentByTag("prg"));
        assertNull(top.getSupportFragmentManager().findFragmentByTag("err_setting"));

        // App button, as the Button tab asks it: with the watch gone the result is a failure.
        watch.node.disconnect();
        top.smartPlusService.execute("AppButtonSetting", "com.example/.Main");
        WatchFixture.await(() -> top.getSupportFragmentManager().findFragmentByTag("err_setting") != null);
    }

    /** A watch that reports another version opens the version warning, once. */
    @Test
    public void versionMismatchOpensTheWarning() {
        WatchFixture.Watch watch = phone.connectWatch("w1");
        watch.answer("/messageApi/requestStatus/",
                e -> watch.reply("/messageApi/sendStatus/", new byte[] {0, 0, 0, 0, (byte) WatchFixture.WATCH_SDK}));
        WatchFixture.await(() -> "w1".equals(DeviceManager.getInstance().getCurrentPairingNodeId(phone.app)));
        SmartPlusTopActivity top = open();
        WatchFixture.await(() -> top.connectionResult == -12);
        // The waiting screen asks again 20 s later.
        top.connectionResult = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        WatchFixture.await(() -> top.connectionResult == -12);
        int warnings = 0;
        for (Intent next; (next = shadowOf(top).getNextStartedActivity()) != null; ) {
            warnings += WearVersionWarningActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, warnings);
        assertTrue(waiting(top));
    }

    /** The measurement guide shows on this screen; permission results reach PermissionHelper. */
    @Test
    public void guideDialogShowsAndPermissionResultsAreForwarded() {
        phone.pairWatch("w1");
        SmartPlusTopActivity top = open();
        MeasurementGuideDialogFragment.newInstance(2).show(top.getSupportFragmentManager(), "guide");
        WatchFixture.idle();
        DialogFragment guide = (DialogFragment) top.getSupportFragmentManager().findFragmentByTag("guide");
        assertNotNull(((ImageView) guide.getDialog().findViewById(R.id.guide_image)).getDrawable());

        int[] granted = new int[1];
        PermissionHelper.getInstance().requestPermission(top, Manifest.permission.ACCESS_FINE_LOCATION,
                (code, permissions, results) -> granted[0] = results[0] == PackageManager.PERMISSION_GRANTED ? 1 : -1, 2);
        WatchFixture.idle();
        DialogFragment ask = (DialogFragment) top.getSupportFragmentManager().findFragmentByTag("err_init");
        ask.getDialog().findViewById(android.R.id.button1).performClick();
        WatchFixture.idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(top).getLastRequestedPermission().requestedPermissions[0]);
        top.onRequestPermissionsResult(2, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, granted[0]);
        assertFalse(PermissionHelper.getInstance().isPendingRequest());
    }
}
