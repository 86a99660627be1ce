/*
 * On any intent it is registered for, this receiver calls reloadFromIntent on the activity. The
 * received intent itself is not passed on.
 */
package com.dradania.cwd.swpartner.FieldTool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** "ConfigurationChanged": the pages are loaded again as the intent asks. */
class ConfigReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ConfigReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.reloadFromIntent();
    }
}
