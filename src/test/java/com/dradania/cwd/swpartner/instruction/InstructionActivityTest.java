/*
 * Drives the instruction screen through its pages, arm choice, skip button and location-permission
 * dialogs, and checks what it starts, returns and stores. Each test first sets the location
 * providers and granted permissions with setLocation, because the screen reads them as it opens.
 * It then builds the activity through open with a finish mode: 1 ends by starting the main screen
 * and 0 ends by returning a result. Pages turn through next, which clicks and then lets the main
 * looper run delayed work. Dialogs are found by fragment tag after idling, and stored values are
 * read through PreferenceStore in one preferences file.
 */
package com.dradania.cwd.swpartner.instruction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.PreferenceStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InstructionActivityTest {

    /**
     * The preferences file name that every PreferenceStore read in these tests passes; the stored
     * flags live there.
     */
    private static final String PREFS = "SmartPlusAppSharedPref";

    /**
     * setup() runs create, start and resume, so the returned controller holds a shown screen. The
     * "KeyFinishMode" extra picks how the screen ends: the tests use 1 for starting the main
     * screen and 0 for returning a result.
     */
    private static ActivityController<InstructionActivity> open(int mode) {
        return Robolectric.buildActivity(InstructionActivity.class, new Intent().putExtra("KeyFinishMode", mode)).setup();
    }

    /**
     * The click alone is not enough: idling the main looper for 300 ms runs the work that the
     * click posts with a delay, so the new page is shown before the caller reads it.
     */
    private static void next(Activity screen) {
        screen.findViewById(R.id.nextLayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Idles first so that a dialog fragment committed while the screen opened or resumed is
     * attached. The assert uses the tag as its message, so a missing dialog names itself.
     */
    private static AlertDialog dialog(InstructionActivity screen, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    /**
     * Both providers are set together, so a single flag means location is fully on or fully off.
     * An empty permission list grants nothing new.
     */
    private static void setLocation(boolean providersOn, String... granted) {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, providersOn);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, providersOn);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
    }

    @Test
    public void pagesLeadToTheArmPageAndFinishingStartsTheMainScreen() {
        // Providers on and all three permissions granted, so no permission or settings dialog
        // covers the pages.
        setLocation(true, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InstructionActivity screen = open(1).get();
        TextView text = screen.findViewById(R.id.linear_text);
        assertEquals(screen.getString(R.string.instr_desc_page1), text.getText().toString());
        // Seven clicks take page 1 to page 8, and each shown text must match the page's string;
        // getPageText maps page numbers from 1 to array indexes from 0.
        for (int page = 2; page <= 8; page++) {
            next(screen);
            assertEquals(screen.getString(getPageText(page)), text.getText().toString());
        }
        // The eighth click reaches the arm page, where the next button's label changes to the
        // start text.
        next(screen);
        assertEquals(screen.getString(R.string.inst_start),
                ((TextView) screen.findViewById(R.id.nextText)).getText().toString());
        // The right arm is chosen before the ninth click. The stored KeyStartArmSetting is then 1,
        // while skipping stores 2.
        screen.findViewById(R.id.arm_right_linear).performClick();
        next(screen);

        assertTrue(screen.isFinishing());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.dradania.cwd.swpartner.SmartPlusTopActivity", main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("KeyStartGPSSetting", false));
        PreferenceStore prefs = PreferenceStore.getInstance(screen);
        assertTrue(prefs.getBoolean(PREFS, "FirstBootDone", false));
        assertEquals(1, prefs.getInt(PREFS, "KeyStartArmSetting", 0));
    }

    /**
     * Valid only for pages 1 to 8; for example page 8 reads texts[7], and page 9 would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static int getPageText(int page) {
        int[] texts = {R.string.instr_desc_page1, R.string.instr_desc_page2, R.string.instr_desc_page3,
                R.string.instr_desc_page4, R.string.instr_desc_page5, R.string.instr_desc_page6,
                R.string.instr_desc_page7, R.string.instr_desc_page8};
        return texts[page - 1];
    }

    @Test
    public void leavingAndComingBackOnTheArmPageKeepsTheScreen() {
        setLocation(true, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Eight clicks reach the arm page in finish mode 1, the same count as the first test
        // before its arm tap.
        ActivityController<InstructionActivity> controller = open(1);
        for (int i = 0; i < 8; i++) {
            next(controller.get());
        }
        assertNotNull(controller.get().findViewById(R.id.arm_left_linear));
        // A full stop-and-restart round trip on the arm page must leave the screen running, not
        // finish it.
        controller.pause().stop().restart().start().resume();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void skipWithoutLocationStartsTheMainScreenWithoutGpsSetting() {
        // Providers off and nothing granted, so the permissions dialog is shown as the screen
        // opens.
        setLocation(false);
        InstructionActivity screen = open(1).get();
        screen.findViewById(R.id.skipText).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertFalse(main.getBooleanExtra("KeyStartGPSSetting", true));
        assertEquals(2, PreferenceStore.getInstance(screen).getInt(PREFS, "KeyStartArmSetting", 0));
    }

    @Test
    public void permissionDialogRequestsLocationAndProvidersOffShowTheSettingsError() {
        setLocation(false);
        InstructionActivity screen = open(1).get();
        // Accepting the dialog makes the screen ask the system for permissions; the idle lets that
        // request go out.
        dialog(screen, "err_permissions_init").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The request names fine location and external storage under request code 2. Coarse
        // location is not asked for.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(2, request.requestCode);

        // The system grants only fine location before the result comes back. In the result, 0 is
        // PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        setLocation(false, Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, -1});
        // Any answered request marks FirstPermission. With the providers still off, the next
        // dialog is the settings error, whose positive button leads to settings.
        assertTrue(PreferenceStore.getInstance(screen).getBoolean(PREFS, "FirstPermission", false));
        AlertDialog error = dialog(screen, "err_init");
        assertEquals(screen.getString(R.string.dialog_button_setting),
                error.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void interruptedPermissionRequestIsAskedForAgainOnReturn() {
        setLocation(false);
        ActivityController<InstructionActivity> controller = open(1);
        InstructionActivity screen = controller.get();
        dialog(screen, "err_permissions_init").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();

        // The system hands back no permissions and no results when the request is interrupted.
        screen.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        // An empty result leaves FirstPermission unset. Because of that, resuming shows the
        // permissions dialog again.
        assertFalse(PreferenceStore.getInstance(screen).getBoolean(PREFS, "FirstPermission", false));
        controller.pause().resume();
        assertTrue(dialog(screen, "err_permissions_init").isShowing());
    }

    @Test
    public void leavingRightAfterNextClosesTheScreenCleanly() {
        // Destroys the screen before the 300 ms that the click's delayed work needs. That work
        // then runs on a destroyed screen, and the test only requires the screen to be destroyed
        // without an exception.
        ActivityController<InstructionActivity> controller = open(0);
        controller.get().findViewById(R.id.nextLayout).performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void resultModeReturnsOkOnFinishAndCanceledOnSkip() {
        // In finish mode 0, eight clicks end the screen with no arm page: it finishes and returns
        // RESULT_OK.
        InstructionActivity screen = open(0).get();
        for (int i = 0; i < 8; i++) {
            next(screen);
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // A fresh screen is used, because the first one has already finished. Skipping in mode 0
        // returns RESULT_CANCELED.
        InstructionActivity skipped = open(0).get();
        skipped.findViewById(R.id.skipText).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(skipped).getResultCode());
    }
}
