/*
 * On every intent it receives, this receiver passes a new Calendar for the current time, in the
 * default zone and locale, to onTimeChanged. The intent's action is not checked.
 */
package com.dradania.cwd.swpartner.FieldTool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/** Each minute and on a change of the time or zone, the pages get the time. */
class TimeTickReceiver extends BroadcastReceiver {
    final MainActivity activity;

    TimeTickReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onTimeChanged(Calendar.getInstance());
    }
}
