/*
 * Wraps a context so that callers can check whether an intent resolves before starting it, and can
 * send an activity to the home screen.
 */
package com.dradania.cwd.swpartner.FieldTool.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Starts other apps from the Field Tool: the favourite app of the lower key, the watch's home. */
public class AppLauncher {
    final Context context;

    public AppLauncher(Context context) {
        this.context = context;
    }

    /** Whether an installed activity answers the intent. */
    public boolean canLaunch(Intent intent) {
        // Resolution goes through the context's package manager. A null result means no activity
        // matches, and starting the intent would then fail.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** Leaves the activity for the watch's home screen (the watch face). */
    public void returnHome(Activity activity) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (canLaunch(home)) {
            activity.startActivity(home);
        }
        // The activity finishes even when no home activity resolves, so this call always closes
        // it.
        activity.finish();
    }
}
