/*
 * Drives the first-run screens the way a user does, so tests can start from an installed companion
 * app, an accepted EULA or a finished first boot. installCompanionApp only registers a package
 * with Robolectric's package manager. acceptEula and completeFirstBoot build real activities and
 * click their own buttons, and completeFirstBoot runs the EULA before the tutorial.
 */
package com.dradania.cwd.swpartner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dradania.cwd.swpartner.eula.EulaInstructionActivity;
import com.dradania.cwd.swpartner.instruction.InstructionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What a user does on a fresh install, through the program's own screens. */
public final class FirstRun {

    private FirstRun() {
    }

    /** Installs the watch companion app that the router looks for. */
    public static void installCompanionApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.wearable.app";
        info.applicationInfo = new ApplicationInfo();
        // The application info is given the same package name, so queries that return
        // ApplicationInfo name the same package as those that return PackageInfo.
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps Agree on the EULA screen; returns the screen. */
    public static EulaInstructionActivity acceptEula() {
        // setup takes the activity through create, start, resume and visible, so its views are
        // laid out and can be clicked.
        EulaInstructionActivity eula = Robolectric.buildActivity(EulaInstructionActivity.class).setup().get();
        eula.findViewById(R.id.eula_text_agree).performClick();
        return eula;
    }

    /** Accepts the EULA and skips the tutorial in launch mode, which ends the first boot. */
    public static void completeFirstBoot() {
        acceptEula();
        Intent intent = new Intent().putExtra("KeyFinishMode", 1);
        Activity tutorial = Robolectric.buildActivity(InstructionActivity.class, intent).setup().get();
        tutorial.findViewById(R.id.skipText).performClick();
    }
}
