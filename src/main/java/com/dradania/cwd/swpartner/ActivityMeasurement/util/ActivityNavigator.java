/*
 * Static helpers shared by the measurement screens: app-scoped broadcasts, names of measurement
 * kinds for the logs, a GPS setting query through the bound watch service, conversion of a goal in
 * meters into the meter and feet figures shown, and opening the goal editor.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradania.cwd.swpartner.ActivityMeasurement.ActivityMeasurement;
import com.dradania.cwd.swpartner.ActivityMeasurement.MeasurementSettingsScreen;

/**
 * The measurement screens' ways to one another: the close broadcasts, the goal editor, the phone's
 * GPS and the goal in the units shown.
 */
public final class ActivityNavigator {
    /** Feet in a meter, as the goal editor converts them. */
    private static final double FEET_PER_METER = 3.280839895013123;

    public static void sendAction(Context context, String action) {
        // setPackage limits delivery to receivers in this app.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    /** The measurement kinds by number, for the logs: -1 is none running. */
    public static String kindName(int kind) {
        switch (kind) {
            case 0:
                return "hiking";
            case 1:
                return "barometer";
            case 2:
                return "cycling";
            default:
                return "none";
        }
    }

    /** Asks the watch service for the phone's GPS setting, which has it asked of the phone again. */
    public static void checkGps(ActivityMeasurement activity) {
        // Skipped when the activity is not bound to the service.
        if (activity.service != null) {
            ActivityLogger.debug("gps setting: " + activity.service.getGpsSetting());
        }
    }

    /** A goal in meters as the editor shows it: [0] in meters, [1] in feet (the unit setting's index). */
    public static int[] toDisplayGoals(double goal) {
        // Each figure is rounded on its own: a 1000 m goal gives {1000, 3281}, since 1000 ×
        // 3.2808… = 3280.84.
        return new int[] {(int) Math.round(goal), (int) Math.round(goal * FEET_PER_METER)};
    }

    /** Opens the goal editor. */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, MeasurementSettingsScreen.class));
        // Passing zero for both animations makes the editor appear without a transition.
        activity.overridePendingTransition(0, 0);
    }
}
