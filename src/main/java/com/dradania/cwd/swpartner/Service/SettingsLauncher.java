/*
 * Opens a screen chosen by a numeric code: the app's start activity in one of two modes, the
 * system location settings, or a support web page in a browser.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsLauncher {
    /**
     * Codes 0 and 2 open the start activity with modes 4097 and 4098, 1 opens location settings
     * and 3 opens the web page. Other values open nothing.
     */
    public static void launch(int i, Context context) {
        DebugLog.traceExit();
        if (i == 0) {
            startMainActivity(context, 4097);
        } else if (i == 1) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Needed because the caller's context may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (i == 2) {
            startMainActivity(context, 4098);
        } else if (3 == i) {
            Uri parse = Uri.parse("http://support.example/wsd/");
            Intent intent2 = new Intent(Intent.ACTION_VIEW, parse);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        }
        DebugLog.traceEnter();
    }

    private static void startMainActivity(Context context, int i) {
        Intent intent = new Intent();
        intent.setClassName("com.dradania.cwd.swpartner", "com.dradania.cwd.swpartner.SmartPlusStartActivity");
        // Clearing the task makes the start activity the only one in its task, and KeyStartMode
        // tells it which mode to show.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("KeyStartMode", i);
        context.startActivity(intent);
        DebugLog.debug("SmartPlusApp Start");
    }
}
