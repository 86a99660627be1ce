/*
 * Robolectric tests of the camera remote's MainActivity against a fake camera. setUp enables the
 * default Bluetooth adapter and registers the binder of a BluetoothSvc instance, so the activity's
 * bindService receives it. cameraOnTheSocket connects an SppCamera to the streams of the RFCOMM
 * socket created for CAMERA, and SppCamera answers as camera model 5 at the requested protocol
 * version. Each test opens the activity, either with the camera already saved in the
 * "BluetoothAddress" preferences or through discovery broadcasts. It then drives the remote with
 * view clicks and pager moves, using await, which idles the main looper and polls a condition
 * until a 20-second deadline.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Vibrator;
import android.support.wearable.activity.ConfirmationActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.PhoneFixture;

import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The camera remote under the watch's manifest: the link service bound as the watch's system
 * binds it, the camera played by SppCamera on the socket of the paired device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w200dp-h200dp-round-watch-xhdpi")
public class CameraRemoteWearTest {
    /**
     * The paired camera's address, used for the saved preference, the socket and discovery.
     */
    private static final String CAMERA = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the saved camera address under CAMERA1 and the selected slot under ConnectedCameraNum;
     * tests write these before the activity is built, and the discovery test reads them back.
     */
    private final SharedPreferences cameras = app.getSharedPreferences("BluetoothAddress", 0);
    private SppCamera camera;
    private MainActivity activity;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Creates and starts the service, then maps its onBind binder to the bind intent, so
        // binding returns this instance directly.
        BluetoothSvc service = Robolectric.setupService(BluetoothSvc.class);
        Intent bind = new Intent(app, BluetoothSvc.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BluetoothSvc.class),
                service.onBind(bind));
    }

    /** The camera (model 5) with the given protocol version answers on the socket that the watch connects. */
    private void cameraOnTheSocket(int version) throws Exception {
        // Uses the same sppUuid as the service, so this is the socket the activity connects to for
        // CAMERA. SppCamera reads what the watch writes from the output sink and answers through
        // the input feeder.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CAMERA)
                .createRfcommSocketToServiceRecord(new BluetoothSvc().sppUuid);
        camera = new SppCamera(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder(), 5, version);
        // Started before the activity is built, so the camera already answers when the watch
        // connects.
        camera.start();
    }

    /** The remote opens on the paired camera, and its live view shows. */
    private void connect() throws Exception {
        // commit writes synchronously, so the preferences are in place before MainActivity reads
        // them.
        cameras.edit().putString("CAMERA1", CAMERA).putInt("ConnectedCameraNum", 0).commit();
        cameraOnTheSocket(2);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the live view", () -> shown(R.id.ec_background_img) != null);
    }

    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        // 20-second deadline measured on the wall clock.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs the main looper's posted work before each check, so UI updates from the camera
            // thread become visible.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // On timeout the message names the awaited step and the screen the remote had
                // reached.
                fail("waited for " + what + " on screen " + activity.currentScreen);
            }
            // Sleeps 20 ms between checks to give the camera thread time to answer.
            Thread.sleep(20);
        }
    }

    /** The remote takes a tap on the through screen: no wait and no camera command under way. */
    private void awaitReady() throws InterruptedException {
        // Ready means screen 4 with no busy flag and no interval wait, and with controls, input
        // and shooting all enabled.
        await("the remote ready", () -> activity.currentScreen == 4 && !activity.busy && !activity.intervalWaiting
                && activity.controlsEnabled && activity.inputEnabled && activity.shootingEnabled);
    }

    private void tap(int id) {
        // performClick returns true only when the view has a click listener, so a tap on a view
        // without one fails the test.
        assertTrue(activity.findViewById(id).performClick());
    }

    private Bitmap shown(int id) {
        ImageView view = activity.findViewById(id);
        // Returns null when the view is missing or its drawable is not a BitmapDrawable, so waits
        // can poll for the image.
        return view != null && view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        return view != null ? view.getText().toString() : null;
    }

    @Test
    public void thePairedCameraConnectsAndItsLiveViewShows() throws Exception {
        connect();
        Bitmap frame = shown(R.id.ec_background_img);
        assertEquals(40, frame.getWidth());
        // Checks the frame against the width and centre pixel SppCamera sent as live view.
        assertEquals(0xFF808080, frame.getPixel(20, 15));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ec_through_shooting_guide).getVisibility());
    }

    @Test
    public void twoShotsAreCountedByTheCameraAndShownInPlayback() throws Exception {
        connect();
        // Taken before the shots, so if the minute changes while the test runs, the date can still
        // match either the earlier or the later time.
        String before = taken(System.currentTimeMillis());
        for (int shot = 1; shot <= 2; shot++) {
            awaitReady();
            tap(R.id.ec_through_shutter_guide);
            // An effectively final copy of the loop counter for the lambda; each shot waits until
            // the camera's file count reaches it.
            int count = shot;
            await("shot " + shot, () -> camera.fileCount() == count);
        }
        // The vibrator's last duration shows the shutter feedback ran.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        awaitReady();
        activity.pager.setCurrentItem(1, 0, true); // the swipe up to playback
        await("the newest file", () -> activity.currentScreen == 7 && shown(R.id.ec_play_background_img) != null);
        String date = text(R.id.ec_play_date); // when the newest shot was taken
        assertTrue(date, date.equals(before) || date.equals(taken(System.currentTimeMillis())));
    }

    /** The date as the play screen shows it. */
    private static String taken(long millis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        // Calendar.MONTH is zero-based, hence the +1, and fields are space-padded to two places.
        // For example, 5 March at 9:07 gives " 3/ 5  9:07".
        return String.format(Locale.US, "%2d/%2d %2d:%02d", time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH),
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }

    @Test
    public void evUpTwiceAndDownOnceLandsOnOneThirdOfAStep() throws Exception {
        connect();
        awaitReady();
        tap(R.id.ec_through_frame); // the EV guide (model 5 has no zoom guide)
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ec_through_ev_guide).getVisibility());
        // The expected display after each tap: up to 0.3, up to 0.7, then down to 0.3, one third
        // of a step per tap.
        String[] steps = {"0.3", "0.7", "0.3"};
        int[] taps = {R.id.ec_through_inc_ev_guide, R.id.ec_through_inc_ev_guide, R.id.ec_through_dec_ev_guide};
        for (int i = 0; i < taps.length; i++) {
            tap(taps[i]);
            String step = steps[i];
            // An effectively final copy for the lambda; each tap waits for its own value before
            // the next tap.
            await("EV " + step, () -> step.equals(text(R.id.ec_through_ev_num)));
        }
        awaitReady();
        assertEquals(0xFF8D8D8D, shown(R.id.ec_background_img).getPixel(20, 15)); // the live view a third of a step brighter
    }

    @Test
    public void anIntervalSettingIsSentAndTheCountsItTookShow() throws Exception {
        connect();
        awaitReady();
        activity.pager.setCurrentItem(0, 1, true); // the swipe to interval shooting
        await("interval shooting", () -> activity.currentScreen == 10);
        tap(R.id.ec_interval_setting_guide);
        tap(R.id.ec_interval_walking);
        await("the time setting", () -> activity.currentScreen == 29); // the camera's interval: 5 seconds
        tap(R.id.ec_intrval_time_setting2_guide);
        await("the longer times", () -> activity.currentScreen == 30);
        tap(R.id.ec_interval_time2min);
        tap(R.id.ec_interval_type_mix);
        // Choosing the type returns straight to the interval screen, with no wait needed.
        assertEquals(10, activity.currentScreen);
        tap(R.id.ec_interval_start_button);
        await("the interval shooting", () -> activity.currentScreen == 13);
        activity.pager.setCurrentItem(0, 1, true); // the swipe to its result
        await("the counts", () -> "1".equals(text(R.id.ec_interval_result_photo_number)));
        assertEquals("1", text(R.id.ec_interval_result_movie_number)); // a photo and a movie in each interval
        // Read from a static field of MainActivity, so it reflects the last value the camera
        // reported.
        assertEquals(120, MainActivity.intervalTime); // the time the camera keeps
        ImageView mode = activity.findViewById(R.id.ec_interval_result_mode_icon);
        assertEquals(R.drawable.ec_layout_01_icon_hl_hiking_not_int, shadowOf(mode.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCameraOfAnOlderVersionShowsTheVersionError() throws Exception {
        cameras.edit().putString("CAMERA1", CAMERA).putInt("ConnectedCameraNum", 0).commit();
        // The camera answers with protocol version 1 instead of 2, which the remote rejects with
        // the version error.
        cameraOnTheSocket(1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the version error", () -> activity.findViewById(R.id.ec_version_error).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.ec_strErrVerCamera), text(R.id.ec_version_error_txt));
        await("the remote closing", () -> activity.isFinishing());
    }

    @Test
    public void withoutACameraDiscoveryFindsTwoDevicesAndTheCameraIsTaken() throws Exception {
        // No camera is saved in the preferences, so opening the activity starts discovery.
        cameraOnTheSocket(2);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        found("00:AA:BB:CC:DD:EE", BluetoothClass.Device.PHONE_SMART);
        // The second device carries the imaging major class, and the remote connects to it,
        // skipping the phone found first.
        found(CAMERA, BluetoothClass.Device.Major.IMAGING | 0x20);
        await("the live view", () -> shown(R.id.ec_background_img) != null);
        // The discovered camera is saved as CAMERA1, slot 0, just as connect writes them itself.
        assertEquals(CAMERA, cameras.getString("CAMERA1", null));
        assertEquals(0, cameras.getInt("ConnectedCameraNum", -1));
    }

    @Test
    public void theUsedCameraButtonHasThePhoneOpenItsPageThroughTheWatchService() throws Exception {
        // A separate fixture that starts the watch services, since this test needs the watch
        // service and a phone, not the camera.
        PhoneFixture watch = new PhoneFixture().startWatch();
        PhoneFixture.Phone phone = watch.connectPhone("phone1");
        // The phone's handshake gives its protocol version; it had sent its tide data before.
        phone.send("/messageApi/requestStatus/", String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode));
        phone.await("/messageApi/sendStatus/");
        app.getSharedPreferences("sps_smartPlus", 0).edit().putBoolean("sps_have_tide_data", true).commit();
        // The button needs the phone's version, which the watch keeps after it has queued its answer.
        ISmartPlusWearService service = watch.bind();
        // Polls until the watch service reports the phone as supported, since the button depends
        // on the stored phone version.
        watch.await(() -> {
            try {
                return service.isSupportedWatch();
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
        });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called directly with a null view, the way the button's click handler receives it.
        activity.ec_onClickUsedCamera(null);
        assertArrayEquals(new byte[] {3}, phone.await("/messageApi/openMobileUI").getData()); // the phone's support page
        Intent confirmation = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        assertEquals(ConfirmationActivity.OPEN_ON_PHONE_ANIMATION, confirmation.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
    }

    /** Discovery finds a device of the given class. */
    private void found(String address, int deviceClass) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // BluetoothClass is built from a parcel holding the class value, rewound to position 0 so
        // the creator reads it back.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(deviceClass);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        // Sends ACTION_FOUND with the device, then idles the main looper so the activity's
        // receiver handles it before returning.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
