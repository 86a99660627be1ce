/*
 * Checks where the launcher router SmartPlusStartActivity sends the user, depending on the
 * first-run state set through FirstRun: the EULA, the tutorial, the error screen, the camera
 * guidance screen or the main screen. route() builds and fully sets up the router with a launch
 * intent, asserts that the router finished itself, and returns the next activity intent it
 * started. Each test then checks that intent's target class and the extras it carries.
 */
package com.dradania.cwd.swpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartPlusStartActivityTest {

    /**
     * setup() runs create, start and resume, so the router has already decided and finished by the
     * time get() returns.
     */
    private static Intent route(Intent launch) {
        SmartPlusStartActivity start = Robolectric.buildActivity(SmartPlusStartActivity.class, launch).setup().get();
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    private static String target(Intent launch) {
        return route(launch).getComponent().getClassName();
    }

    @Test
    public void freshInstallShowsTheEula() {
        FirstRun.installCompanionApp();
        assertEquals("com.dradania.cwd.swpartner.eula.EulaInstructionActivity", target(new Intent()));
    }

    @Test
    public void firstBootAfterTheEulaStartsTheTutorialInLaunchMode() {
        FirstRun.installCompanionApp();
        FirstRun.acceptEula();
        Intent next = route(new Intent());
        assertEquals("com.dradania.cwd.swpartner.instruction.InstructionActivity", next.getComponent().getClassName());
        // KeyFinishMode must be 1 here and on the error screen; the fallback 0 makes a missing
        // extra fail the check.
        assertEquals(1, next.getIntExtra("KeyFinishMode", 0));
    }

    @Test
    public void missingCompanionAppShowsTheErrorScreen() {
        FirstRun.acceptEula();
        Intent next = route(new Intent());
        assertEquals("com.dradania.cwd.swpartner.instruction.ErrorInstructionActivity", next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("KeyFinishMode", 0));
    }

    @Test
    public void laterBootsMapTheStartModeToTheMainScreen() {
        FirstRun.installCompanionApp();
        FirstRun.completeFirstBoot();
        // Each pair holds an incoming KeyStartMode and the expected KeyStartSmartPlusMode: 0, 4097
        // and 4098 pass through unchanged, while an unknown value such as 12345 becomes 0; the
        // fallback -1 catches a missing extra.
        int[][] modes = {{0, 0}, {4097, 4097}, {4098, 4098}, {12345, 0}};
        for (int[] mode : modes) {
            Intent next = route(new Intent().putExtra("KeyStartMode", mode[0]));
            assertEquals("com.dradania.cwd.swpartner.SmartPlusTopActivity", next.getComponent().getClassName());
            assertEquals(mode[1], next.getIntExtra("KeyStartSmartPlusMode", -1));
        }
        // KeyStartMode 8194 is the one shown case that goes to the camera guidance screen instead
        // of the main screen.
        assertEquals("com.dradania.cwd.swpartner.guidance.CameraGuidanceActivity",
                target(new Intent().putExtra("KeyStartMode", 8194)));
    }
}
