/*
 * The receiver is built with the main service and hands each clock event on, to SensorClient or to
 * the service. The 24-hour setting is read afresh on every clock or zone change.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

/**
 * The watch service's clock receiver: each minute (TIME_TICK) the minute that ended goes to the
 * activity log; a set clock or a new zone gives the segment LCD the 12/24-hour mode again.
 */
final class WearTimeChangeReceiver extends BroadcastReceiver {
    private final SmartPlusWearMainService service;

    WearTimeChangeReceiver(SmartPlusWearMainService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.debug(" action:" + action);
        if (Intent.ACTION_TIME_TICK.equals(action)) {
            // Rounds down to the whole minute and steps back one: at 125 300 ms, 125300 / 60000 is
            // 2, so 120 000 − 60 000 gives 60 000, the start of the minute that just ended.
            long minute = System.currentTimeMillis() / 60000L * 60000L - 60000L;
            SensorClient.getInstance().recordMinute(service, minute);
        } else if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            service.setSegmentHourMode(DateFormat.is24HourFormat(service) ? 1 : 0);
        }
    }
}
